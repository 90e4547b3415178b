/*
 * Drives the app's main screen, home dashboard, module picker, credit screens and settings screens
 * under Robolectric against a stub server reached through Harness. Each test logs in through
 * Harness, builds an activity, clicks its views and uses Harness.waitFor to wait for replies that
 * arrive asynchronously. Started activities are not launched automatically: a test takes the next
 * started intent from the shadow, builds that activity itself and hands results back with
 * receiveResult. Assertions cover both the UI and the records in the server store, and tests that
 * change seeded records put them back before returning.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.Beans.StudyScore;
import com.selvabex.osce.activity.ApplyScoreActivity;
import com.selvabex.osce.activity.AttendanceActivity;
import com.selvabex.osce.activity.EditPhoneActivity;
import com.selvabex.osce.activity.LeaveRecordActivity;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.ModuleActivity;
import com.selvabex.osce.activity.RealNameAuthenticationActivity;
import com.selvabex.osce.activity.ScoreDetailActivity;
import com.selvabex.osce.activity.ScoreMyActivity;
import com.selvabex.osce.activity.SettingActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.home.HomeFragment;
import com.selvabex.osce.home.LiveFragment;
import com.selvabex.osce.home.MeFragment;
import com.selvabex.osce.home.OnLineExamFragment;
import com.selvabex.osce.home.SkillExamFragment;
import com.selvabex.osce.home.ThirdTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stub.Store;
import stub.StubServer;

import static com.selvabex.osce.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J07–J13 and O1: the main screen, home dashboard, modules, credits and settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void o1_theFourTabsAndTheExamCentre() throws Exception {
        // Only the home fragment is visible straight after MainActivity is set up.
        MainActivity main = main("13800000002", "student01");
        Fragment home = fragment(main, HomeFragment.class);
        assertFalse(home.isHidden());
        main.findViewById(R.id.home_buttom_linear2).performClick();
        // Switching tabs hides the previous fragment rather than removing it, so fragment() still
        // finds home and its hidden flag can be checked.
        Harness.waitFor("live tab", () -> !fragment(main, LiveFragment.class).isHidden() && home.isHidden());
        main.findViewById(R.id.home_buttom_linear4).performClick();
        Harness.waitFor("me tab", () -> !fragment(main, MeFragment.class).isHidden());

        main.findViewById(R.id.home_buttom_linear3).performClick();
        // The exam tab holds two child fragments, skill exams at index 0 and online exams at index
        // 1, so the casts below depend on the child manager keeping that order.
        Fragment exams = fragment(main, ThirdTabFragment.class);
        Harness.waitFor("exam tab", () -> !exams.isHidden() && fragment(main, MeFragment.class).isHidden());
        Fragment skill = exams.getChildFragmentManager().getFragments().get(0);
        Fragment online = exams.getChildFragmentManager().getFragments().get(1);
        assertTrue(skill instanceof SkillExamFragment && online instanceof OnLineExamFragment);
        // contains searches the adapters' data as JSON rather than bound rows, so the exam title
        // is found even when its row has not been laid out.
        Harness.waitFor("OSCE exams", () -> contains(skill.getView(), "2026年12月OSCE考核"));
        // The right switch hides the skill exams child and shows the online exams child.
        exams.getView().findViewById(R.id.right).performClick();
        Harness.waitFor("online exams", () -> skill.isHidden() && !online.isHidden());
        // The label sits inside a clickable tab, so clickText climbs to the nearest ancestor that
        // has a click listener.
        clickText(online.getView(), "已结束");
        Harness.waitFor("ended online exams", () -> contains(online.getView(), "2026年11月住培理论考试"));
    }

    @Test
    public void j10_homeShowsGreetingRoleRingAndLatestToDos() throws Exception {
        MainActivity main = main("13800000002", "student01");
        View home = fragment(main, HomeFragment.class).getView();
        // The title is filled only after the user-centre reply lands, so this waits before
        // comparing.
        Harness.waitFor("user centre", () -> text(home, R.id.title_text).startsWith("张三 学员"));
        Harness.waitFor("to-dos", () -> text(home, R.id.event1).equals("系统将于本周六22:00至24:00进行维护"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.redpoint).getVisibility());
        // The expected unread count comes from the store: messages for uid "2" with status "0".
        // The test therefore follows the seeded data rather than a fixed number.
        long unread = Harness.server().store.find("messages", m -> "2".equals(m.get("uid").getAsString())
                && "0".equals(m.get("status").getAsString())).size();
        assertEquals(unread, MyApplication.getInstance().getmsgCount());

        // the credit ring opens my credits with the granted and applied credits (J12 starts here)
        home.findViewById(R.id.score).performClick();
        // getNextStartedActivity only returns the intent, so ScoreDetailActivity is never launched
        // here.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ScoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extras are floats, so they are compared with a 0.01 tolerance; the ring passes 7 out
        // of 10.
        assertEquals(7f, detail.getFloatExtra("score", -1), 0.01);
        assertEquals(10f, detail.getFloatExtra("total", -1), 0.01);
    }

    @Test
    public void j11_moreOpensAllModulesAndMyAppsAreSaved() throws Exception {
        // The server is taken before login so its store can be checked after the save.
        StubServer server = Harness.server();
        MainActivity main = main("13800000003", "student02");
        HomeFragment home = fragment(main, HomeFragment.class);
        RecyclerView grid = home.getView().findViewById(R.id.options);
        // The grid starts with A00 and ends with X00, and the last tile is the one that opens
        // ModuleActivity for a result.
        List<Option> tiles = ((BaseQuickAdapter) grid.getAdapter()).getData();
        assertEquals("A00", tiles.get(0).getCode());
        assertEquals("X00", tiles.get(tiles.size() - 1).getCode());
        click(grid, tiles.size() - 1);
        Intent more = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ModuleActivity.class.getName(), more.getComponent().getClassName());

        // The module screen is built by hand from the captured intent.
        ModuleActivity modules = Robolectric.buildActivity(ModuleActivity.class, more).setup().get();
        RecyclerView mine = modules.findViewById(R.id.options);
        RecyclerView all = modules.findViewById(R.id.options1);
        // The title button is pressed twice, once before the edits and once after them. The edits
        // are tapping position 1 of my apps and tapping A12 in all apps. The second press stores
        // the comma-joined codes and sets result code 600.
        modules.titleRightButton.performClick();
        click(mine, 1);
        List<Option> allOptions = ((BaseQuickAdapter) all.getAdapter()).getData();
        // Every position whose code is A12 is clicked. If A12 is absent, nothing is clicked and
        // the saved-list assertion fails.
        for (int i = 0; i < allOptions.size(); i++) if ("A12".equals(allOptions.get(i).getCode())) click(all, i);
        modules.titleRightButton.performClick();
        // A12 appears last because it was the tile just added.
        String saved = "B00,A04,A05,A09,A11,B09,C01,A12";
        assertEquals(saved, MyApplication.getInstance().getMyModuleAccess());
        assertEquals(600, shadowOf(modules).getResultCode());
        // The server copy is written asynchronously, so this waits for the functions field of user
        // "3" to match.
        Harness.waitFor("saved on the server", () -> saved.equals(Store.str(server.store.byId("users", "3"), "functions")));

        // Result 600 makes MainActivity rebuild the grid from the new list, so B00 becomes the
        // first tile.
        shadowOf(main).receiveResult(more, 600, null);
        assertEquals("B00", ((Option) ((BaseQuickAdapter) grid.getAdapter()).getData().get(0)).getCode());
        // the next login brings my apps back from the server
        MyApplication.getInstance().setMyModuleAccess("");
        MyApplication.getInstance().setUID("");
        shadowOf(main).clearNextStartedActivities();
        Harness.login("13800000003", "student02");
        assertEquals(saved, MyApplication.getInstance().getMyModuleAccess());
        // The user record returns to its seeded state.
        server.store.byId("users", "3").remove("functions");
    }

    @Test
    public void j11_theSameTileOpensByRole() throws Exception {
        // The same B09 tile opens attendance for a student and the leave records for a teacher.
        assertEquals(AttendanceActivity.class.getName(), openTile("13800000002", "student01", "B09"));
        assertEquals(LeaveRecordActivity.class.getName(), openTile("13800000005", "teacher01", "B09"));
    }

    @Test
    public void j12_myCreditsInThreeTabs() throws Exception {
        MainActivity main = main("13800000002", "student01");
        fragment(main, HomeFragment.class).getView().findViewById(R.id.score).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        // The intent captured from the credit ring carries the score extras that
        // ScoreDetailActivity needs.
        ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class, start).setup().get();
        Harness.waitFor("exams tab", () -> contains(detail.getWindow().getDecorView(), "理论考试"));
        // of three rotations one is assessed: one normal exit and two abnormal ones
        RecyclerView exams = ((RecyclerView[]) Harness.field(detail, "pageRecyclers"))[0];
        List<StudyScore> scores = ((BaseQuickAdapter) exams.getAdapter()).getData();
        int exits = 0;
        while (!"轮转出科".equals(scores.get(exits).getName())) exits++;
        assertEquals("正常1次,异常2次", text(Harness.row(exams, exits), R.id.text3));
        // The evaluate and credit buttons switch tabs, and each wait checks that the new tab's
        // data has arrived.
        detail.findViewById(R.id.evaluate).performClick();
        Harness.waitFor("evaluations tab", () -> contains(detail.getWindow().getDecorView(), "对我的评价"));
        detail.findViewById(R.id.credit).performClick();
        Harness.waitFor("credits tab", () -> contains(detail.getWindow().getDecorView(), "全国心血管病学术会议"));
    }

    @Test
    public void j13_applyForCreditsWithAPhoto() throws Exception {
        StubServer server = Harness.server();
        MainActivity main = main("13800000002", "student01");
        fragment(main, MeFragment.class).getView().findViewById(R.id.linear_score).performClick();
        // The credits row of the me tab starts ScoreMyActivity, which is built from the captured
        // intent.
        ScoreMyActivity mine = Robolectric.buildActivity(ScoreMyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Harness.waitFor("my credits", () -> contains(mine.getWindow().getDecorView(), "院内急救技能培训"));
        mine.titleRightButton.performClick();
        Intent request = shadowOf(mine).getNextStartedActivityForResult().intent;
        ApplyScoreActivity apply = Robolectric.buildActivity(ApplyScoreActivity.class, request).setup().get();
        apply.<EditText>findViewById(R.id.name).setText("心电图读图培训");
        // DatePickerDialog months are zero-based, so 11 is the twelfth month; hours 9 and 17 give
        // the start and the end.
        pickTime(apply, R.id.starttime, 2026, 11, 1, 9);
        pickTime(apply, R.id.endtime, 2026, 11, 1, 17);
        apply.<EditText>findViewById(R.id.address).setText("示范医院");
        apply.findViewById(R.id.type).performClick();
        // choose clicks the entry, in the latest dialog's list, whose toString equals the text.
        choose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "院内学分");
        apply.findViewById(R.id.score).performClick();
        choose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1.5");
        // With a request code other than 3, pickPhoto answers a single picker request.
        pickPhoto(apply, R.id.photo, 113);
        apply.findViewById(R.id.confirm).performClick();
        Harness.waitFor("submitted", apply::isFinishing);
        // Result 200 is what the list screen is fed below to reload. The stored record shows type
        // "2" for the chosen credit type and the uploaded image path.
        assertEquals(200, shadowOf(apply).getResultCode());
        JsonObject stored = server.store.first("credits", c -> "心电图读图培训".equals(c.get("name").getAsString()));
        assertEquals("2", stored.get("credittype").getAsString());
        assertEquals("1.5", stored.get("credit").getAsString());
        assertTrue(stored.get("img0").getAsString().contains("/files/"));

        // Feeding 200 back makes ScoreMyActivity reload, and the new application appears in its
        // list.
        shadowOf(mine).receiveResult(request, 200, null);
        Harness.waitFor("listed", () -> contains(mine.getWindow().getDecorView(), "心电图读图培训"));
        server.store.remove("credits", stored.get("id").getAsString());
    }

    @Test
    public void j07_realNameAuthenticationRefusesAMalformedIdNumber() throws Exception {
        StubServer server = Harness.server();
        Harness.login("13800000003", "student02");
        // The settings screen is built directly with renzheng set to "0", and its name row opens
        // the authentication screen for a result.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("renzheng", "0");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, start).setup().get();
        settings.findViewById(R.id.linear_userName).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        RealNameAuthenticationActivity auth = Robolectric.buildActivity(RealNameAuthenticationActivity.class, request).setup().get();
        auth.<EditText>findViewById(R.id.edit_name).setText("钱多多");
        // This number, ending in 1, is refused by the screen's check. The same number ending in X
        // is accepted further down.
        auth.<EditText>findViewById(R.id.edit_sn).setText("110105194912310021");
        auth.titleRightButton.performClick();
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

        auth.<EditText>findViewById(R.id.edit_sn).setText("11010519491231002X");
        // Request code 3 makes pickPhoto answer a second request that the screen starts after the
        // pick.
        pickPhoto(auth, R.id.image1, 3);
        pickPhoto(auth, R.id.image2, 3);
        auth.titleRightButton.performClick();
        Harness.waitFor("submitted", auth::isFinishing);
        JsonObject user = server.store.byId("users", "3");
        assertEquals("11010519491231002X", user.get("sn").getAsString());
        assertTrue(user.get("img1").getAsString().contains("/files/") && user.get("img2").getAsString().contains("/files/"));
        // This restores the user's username and drops the fields the submission added.
        user.addProperty("username", "李四");
        for (String k : new String[]{"sn", "img1", "img2"}) user.remove(k);

        // The authentication screen's own result code is handed back, after which settings shows
        // the status as under review.
        shadowOf(settings).receiveResult(request, shadowOf(auth).getResultCode(), null);
        assertEquals("审核中", text(settings.getWindow().getDecorView(), R.id.text_status));
    }

    @Test
    public void j08_changePhoneNumber() throws Exception {
        StubServer server = Harness.server();
        Harness.login("13800000008", "manager02");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.linear_phone).performClick();
        EditPhoneActivity edit = Robolectric.buildActivity(EditPhoneActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        edit.<EditText>findViewById(R.id.editText_tel).setText("13900000008");
        edit.<EditText>findViewById(R.id.editText_code).setText("123456");
        edit.<EditText>findViewById(R.id.editText_password).setText("manager99");
        edit.titleRightButton.performClick();
        // The wrong password is refused by the server, so the toast is waited for rather than
        // checked at once.
        Harness.waitFor("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        edit.<EditText>findViewById(R.id.editText_password).setText("manager02");
        edit.titleRightButton.performClick();
        Harness.waitFor("changed", edit::isFinishing);
        assertEquals("13900000008", server.store.byId("users", "8").get("phone").getAsString());
        // The user's phone goes back to the seeded number.
        server.store.byId("users", "8").addProperty("phone", "13800000008");
    }

    @Test
    public void j09_checkForUpdatesAsksTheUpgradeService() throws Exception {
        Harness.login("13800000002", "student01");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        // The label is the package's versionName behind a fixed prefix.
        assertEquals("版本号v" + version, text(settings.getWindow().getDecorView(), R.id.text_version));
        // The update click makes no assertion; the test only requires that the click does not
        // throw.
        settings.findViewById(R.id.linear_update).performClick();
    }

    // ---- helpers ----

    private static MainActivity main(String user, String password) throws Exception {
        // Harness.login returns the intent that starts MainActivity, and setup runs it through
        // create, start and resume.
        Intent intent = Harness.login(user, password);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String openTile(String user, String password, String code) throws Exception {
        MainActivity main = main(user, password);
        RecyclerView grid = fragment(main, HomeFragment.class).getView().findViewById(R.id.options);
        List<Option> tiles = ((BaseQuickAdapter) grid.getAdapter()).getData();
        // Every tile with the code is clicked. If none matches, getNextStartedActivity returns
        // null and the call below throws.
        for (int i = 0; i < tiles.size(); i++) if (code.equals(tiles.get(i).getCode())) click(grid, i);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first fragment of the type and fails the test when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void click(RecyclerView list, int position) {
        // lay the whole list out, as a tall enough screen would
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Whether any list of the view tree holds an item (bean) whose fields show the text. */
    private static boolean contains(View root, String text) {
        // Each BaseQuickAdapter item is serialised with Gson, so a substring of any field counts
        // as a match. Child views are searched recursively.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof BaseQuickAdapter) {
            for (Object item : ((BaseQuickAdapter) ((RecyclerView) root).getAdapter()).getData()) {
                if (new com.google.gson.Gson().toJson(item).contains(text)) return true;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (contains(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void clickText(View root, String text) {
        // The search does not stop at the first match, so every TextView reading exactly the text
        // is clicked. If no ancestor has a listener, the top view is clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Clicks the item of the first list in the view tree that reads as the text. */
    private static boolean choose(View root, String item) {
        if (root instanceof RecyclerView) {
            List<?> data = ((BaseQuickAdapter) ((RecyclerView) root).getAdapter()).getData();
            // Items are compared by String.valueOf, so a match depends on the bean's toString.
            for (int i = 0; i < data.size(); i++) if (item.equals(String.valueOf(data.get(i)))) click((RecyclerView) root, i);
            // This returns true for the first RecyclerView met even when nothing matched, so later
            // lists are never searched.
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (choose(((ViewGroup) root).getChildAt(i), item)) return true;
        }
        return false;
    }

    private static void pickTime(Activity apply, int id, int year, int month, int day, int hour) {
        apply.findViewById(id).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date listener run, and that listener opens the time
        // dialog, which becomes the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Harness.setTime(time, hour);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a photo from the gallery through the screen's picture menu (code: the request the picture comes back under). */
    private static void pickPhoto(Activity screen, int id, int code) throws Exception {
        // The storage permission is granted so the click goes straight to the menu without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(id).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        android.widget.ListView list = menu.getWindow().findViewById(R.id.menu_listview);
        // Position 1 of the picture menu is the gallery choice.
        list.performItemClick(null, 1, 1);
        // A nanoTime name keeps each photo file distinct, and a real 40x30 JPEG is written so the
        // screen has an image it can decode.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent data = new Intent().setData(Uri.fromFile(photo));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, data);
        // Request code 3 screens start a second request after the pick, which is answered with the
        // same data.
        if (code == 3) shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

}
