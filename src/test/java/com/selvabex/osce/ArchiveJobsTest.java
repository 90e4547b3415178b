/*
 * Robolectric tests that log in as seeded users and enter the archive, profile, graduation,
 * education and feedback screens from the Me tab. They act on views and then check what lists show
 * and what the backing store holds. Each test builds its own MainActivity from a Harness login
 * intent and uses Harness.open to obtain each activity a click starts. waitFor or answered lets
 * asynchronous loads finish before any assertion. The helpers at the end open the Me tab, fire the
 * local broadcasts the add screens send after saving, count adapter rows and drive the date
 * picker.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.adapter.TabViewPagerAdpater;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.activity.AddEduinfoActivity;
import com.selvabex.osce.activity.AddFinishinfoActivity;
import com.selvabex.osce.activity.AddMySelfinfoActivity;
import com.selvabex.osce.activity.ApplyFeedBackActivity;
import com.selvabex.osce.activity.ArchiveActivity;
import com.selvabex.osce.activity.ArchiveStudentListActivity;
import com.selvabex.osce.activity.ArchiveStudentsActivity;
import com.selvabex.osce.activity.ArchiveTeacherActivity;
import com.selvabex.osce.activity.BasicInfoActivity;
import com.selvabex.osce.activity.FeedBackActivity;
import com.selvabex.osce.activity.ImageViewPagerActivity;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.MyInfoActivity;
import com.selvabex.osce.activity.MyInformationActivity;
import com.selvabex.osce.activity.OtherInfoActivity;
import com.selvabex.osce.home.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.selvabex.osce.Harness.clickRow;
import static com.selvabex.osce.Harness.layout;
import static com.selvabex.osce.Harness.open;
import static com.selvabex.osce.Harness.store;
import static com.selvabex.osce.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.Store.str;

/** J21–J25, J89: archives, profile, feedback and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {

    @Test
    public void j21_showsMyArchiveAndATeachersArchive() throws Exception {
        // On the Me tab the head image leads to the user's own archive screen.
        me("13800000002", "student01").findViewById(R.id.image_head).performClick();
        ArchiveStudentsActivity a = open(ArchiveStudentsActivity.class);
        // All five lists are awaited in one condition because their loads finish independently.
        // The counts are the records seeded for this user.
        Harness.waitFor("archive", () -> count(a, R.id.recycler_edu) == 2 && count(a, R.id.recycler_thesis) == 1
                && count(a, R.id.recycler_turn) == 2 && count(a, R.id.recycler_person) == 1 && count(a, R.id.recycler_recruit) == 1);
        assertTrue(text(a, R.id.basicinfo).contains("张三"));
        assertEquals("汉族", text(a, R.id.nation));

        // 21 routine records come in two pages of the chained load
        for (int day = 10; day <= 30; day++) {
            JsonObject routine = new JsonObject();
            routine.addProperty("uid", "5");
            routine.addProperty("name", "教学查房" + day);
            // Days 10 to 30 give 21 distinct records, matching the 21 rows expected below.
            routine.addProperty("starttime", "2026-10-" + day);
            // uid 5 is the teacher whose archive is opened next.
            store().insert("routines", routine);
        }
        ArchiveTeacherActivity.start(a, "5");
        ArchiveTeacherActivity t = open(ArchiveTeacherActivity.class);
        // Waiting for all 21 rows shows the later page was appended, not just the first one
        // loaded.
        Harness.waitFor("teacher archive", () -> count(t, R.id.recycler_turn) == 21 && count(t, R.id.recycler_thesis) == 1 && count(t, R.id.recycler_recruit) == 1
                && count(t, R.id.recycler_edu) == 1 && count(t, R.id.recycler_person) == 1 && "主任医师".equals(text(t, R.id.posttitle)));
        // The archive was opened by another user, so the title's right button must stay invisible.
        assertEquals(View.INVISIBLE, t.findViewById(R.id.btn_title_right).getVisibility());
        // a reload after a save shows each of the teacher's records once
        reload(t, "action_edu_info", "action_work_info", "action_certificate_info", "action_reward_info");
        // Each section still counts 1, so a reload replaces its list rather than appending to it.
        assertEquals(1, count(t, R.id.recycler_edu));
        assertEquals(1, count(t, R.id.recycler_thesis));
        assertEquals(1, count(t, R.id.recycler_person));
        assertEquals(1, count(t, R.id.recycler_recruit));
    }

    @Test
    public void j21_reloadedSectionsOfMyArchiveShowEachRecordOnce() throws Exception {
        me("13800000002", "student01").findViewById(R.id.image_head).performClick();
        ArchiveStudentsActivity a = open(ArchiveStudentsActivity.class);
        Harness.waitFor("archive", () -> count(a, R.id.recycler_edu) == 2 && count(a, R.id.recycler_thesis) == 1
                && count(a, R.id.recycler_person) == 1 && count(a, R.id.recycler_recruit) == 1);
        // Same check on the student's own archive, using the student-side action names.
        reload(a, "action_edu_info", "action_paper_info", "action_certificate_info", "action_enrollment_info");
        // Counts equal those before the broadcasts, so each reload replaced its list.
        assertEquals(2, count(a, R.id.recycler_edu));
        assertEquals(1, count(a, R.id.recycler_thesis));
        assertEquals(1, count(a, R.id.recycler_person));
        assertEquals(1, count(a, R.id.recycler_recruit));
    }

    @Test
    public void j22_editsMyProfileAndGraduation() throws Exception {
        // linear_archive is a second route into the same archive screen.
        me("13800000003", "student02").findViewById(R.id.linear_archive).performClick();
        open(ArchiveStudentsActivity.class).findViewById(R.id.btn_title_right).performClick();
        MyInfoActivity my = open(MyInfoActivity.class);
        my.findViewById(R.id.linear_basic).performClick();
        BasicInfoActivity basic = open(BasicInfoActivity.class);
        // Waiting for the stored name means the profile has loaded and will not overwrite the edit
        // below.
        Harness.waitFor("profile", () -> "李四".equals(text(basic, R.id.edit_name)));
        basic.<EditText>findViewById(R.id.edit_nation).setText("回族");
        basic.findViewById(R.id.btn_title_right).performClick();
        Harness.waitFor("saved", basic::isFinishing);
        JsonObject archive = store().byId("archives", "3");
        assertEquals("回族", str(archive, "nation"));
        // gender was not edited, so this shows the save keeps fields left untouched.
        assertEquals("女", str(archive, "gender"));

        // Granted beforehand so choosing the gallery item is not held back by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        my.findViewById(R.id.image_head).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview)).performItemClick(null, 1, 1);
        // Menu position 1 is the gallery choice. Its result is a content URI that leads to a crop
        // request.
        Intent gallery = shadowOf(my).getNextStartedActivity();
        shadowOf(my).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(my).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries an 8 by 8 bitmap in the data extra, which the save then sends as
        // the new photo.
        shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        my.findViewById(R.id.btn_title_right).performClick();
        // A non-empty pic field on user 3 shows the photo reached the store.
        Harness.waitFor("photo", () -> !str(store().byId("users", "3"), "pic").isEmpty());

        my.findViewById(R.id.linear_graduate).performClick();
        AddFinishinfoActivity fin = open(AddFinishinfoActivity.class);
        Harness.answered(); // the stored graduation is shown first, or it overwrites what is typed
        // The date picker's month is zero-based, so 7 here is stored as month 08 in the assertion
        // below.
        pickDate(fin, R.id.starttime, 2027, 7, 31);
        fin.<EditText>findViewById(R.id.certnumber).setText("ZP2027000999");
        fin.findViewById(R.id.btn_title_right).performClick();
        Harness.waitFor("graduation saved", fin::isFinishing);
        JsonObject grad = store().byId("graduation", "3");
        assertEquals("2027-08-31", str(grad, "time"));
        assertEquals("ZP2027000999", str(grad, "certnumber"));
    }

    @Test
    public void j22_aTeacherEditsATextSection() throws Exception {
        me("13800000005", "teacher01").findViewById(R.id.image_head).performClick();
        open(ArchiveTeacherActivity.class).findViewById(R.id.btn_title_right).performClick();
        open(MyInfoActivity.class).findViewById(R.id.linear_major).performClick();
        AddMySelfinfoActivity major = open(AddMySelfinfoActivity.class);
        // The shared text screen shows the label of the section it was opened for.
        assertEquals("专业特长", text(major, R.id.desc));
        major.<EditText>findViewById(R.id.content).setText("心力衰竭的诊治");
        major.findViewById(R.id.btn_title_right).performClick();
        Harness.waitFor("saved", major::isFinishing);
        // Stored under the teacher's uid 5.
        assertEquals("心力衰竭的诊治", str(store().byId("majorinfo", "5"), "content"));
    }

    @Test
    public void j23_addsAndEditsAnEducationRecord() throws Exception {
        me("13800000003", "student02").findViewById(R.id.linear_archive).performClick();
        open(ArchiveStudentsActivity.class).findViewById(R.id.btn_title_right).performClick();
        open(MyInfoActivity.class).findViewById(R.id.linear_edu).performClick();
        OtherInfoActivity list = open(OtherInfoActivity.class);
        // The add button opens a blank education form.
        list.findViewById(R.id.add).performClick();
        AddEduinfoActivity add = open(AddEduinfoActivity.class);
        pickDate(add, R.id.starttime, 2024, 8, 1);
        pickDate(add, R.id.endtime, 2027, 5, 30);
        add.findViewById(R.id.education).performClick();
        // Row 4 of the education dialog is the degree checked on the next line.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.hospitallist), 4);
        assertEquals("博士研究生", text(add, R.id.education));
        add.<EditText>findViewById(R.id.school).setText("北京大学");
        add.<EditText>findViewById(R.id.major).setText("心血管病学");
        add.<EditText>findViewById(R.id.certnumber).setText("BS2027001");
        add.findViewById(R.id.btn_title_right).performClick();
        // Waiting on the list screen confirms that the add screen saved and that the list reloaded
        // with one record.
        Harness.waitFor("listed back", () -> count(list, R.id.recode_list) == 1);
        // Picker month 8 appears as month 09 in the stored start time.
        assertEquals("2024-09-01", str(store().where("educations", "uid", "3").get(0), "starttime"));

        // Tapping the row opens the same form, filled in for editing.
        clickRow(list.findViewById(R.id.recode_list), 0);
        AddEduinfoActivity edit = open(AddEduinfoActivity.class);
        assertEquals("北京大学", text(edit, R.id.school));
        edit.<EditText>findViewById(R.id.school).setText("清华大学");
        pickDate(edit, R.id.starttime, 2024, 8, 2);
        edit.findViewById(R.id.btn_title_right).performClick();
        Harness.waitFor("edited", edit::isFinishing);
        List<JsonObject> mine = store().where("educations", "uid", "3");
        // Still one record for uid 3, so the edit updated the record rather than inserting a new
        // one.
        assertEquals(1, mine.size());
        assertEquals("清华大学", str(mine.get(0), "school"));
        // The end time was not changed in the edit. Picker month 5 from the add step is stored as
        // month 06.
        assertEquals("2027-06-30", str(mine.get(0), "endtime"));
    }

    @Test
    public void j24_browsesStudentArchivesAsATeacher() throws Exception {
        me("13800000005", "teacher01").findViewById(R.id.linear_archive_manage).performClick();
        ArchiveActivity home = open(ArchiveActivity.class);
        Harness.waitFor("archive home", () -> count(home, R.id.students) >= 2);
        // For this teacher login the teachers section stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.teachersblock).getVisibility());
        home.findViewById(R.id.linear_student).performClick();
        ArchiveStudentListActivity list = open(ArchiveStudentListActivity.class);
        // The lists live in ViewPager pages, so page 0's RecyclerView is fetched through the
        // adapter's getPageView.
        RecyclerView rv = ((TabViewPagerAdpater) ((ViewPager) list.findViewById(R.id.viewpager)).getAdapter()).getPageView(0).findViewById(R.id.recycler);
        Harness.waitFor("student list", () -> rows(rv) >= 3);
        // Laid out first so findViewHolderForAdapterPosition finds a holder for the row.
        layout(rv);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.showarchive).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ArchiveStudentsActivity.class.getName(), next.getComponent().getClassName());
        // Row 1's archive button must pass uid 2 to the student archive screen.
        assertEquals("2", next.getStringExtra("uid"));
    }

    @Test
    public void j25_j89_sendsFeedbackWithAPictureAndViewsIt() throws Exception {
        me("13800000003", "student02").findViewById(R.id.linear_help).performClick();
        FeedBackActivity fb = open(FeedBackActivity.class);
        fb.findViewById(R.id.btn_title_right).performClick();
        ApplyFeedBackActivity apply = open(ApplyFeedBackActivity.class);
        apply.findViewById(R.id.suggest).performClick();
        apply.<EditText>findViewById(R.id.content).setText("希望增加夜间模式");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        apply.findViewById(R.id.image).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview);
        menu.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(apply).getNextStartedActivity();
        // Menu position 1 must start a gallery pick.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A real JPEG file is written so the feedback screen can read the picked image through a
        // file URI.
        File photo = new File(apply.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        apply.findViewById(R.id.confirm).performClick();
        Harness.waitFor("sent", apply::isFinishing);
        JsonObject sent = store().where("feedback", "uid", "3").get(0);
        assertEquals("希望增加夜间模式", str(sent, "content"));
        // Exactly one image reference is stored with the feedback.
        assertEquals(1, sent.getAsJsonArray("imgs").size());

        // A new feedback screen is opened to read the saved entry back from the store.
        FeedBackActivity again = open(new Intent(fb, FeedBackActivity.class));
        RecyclerView rv = ((TabViewPagerAdpater) ((ViewPager) again.findViewById(R.id.viewPager)).getAdapter()).getPageView(0).findViewById(R.id.recycler);
        Harness.waitFor("my feedback", () -> rows(rv) == 1);
        layout(rv);
        // The first image cell is a container, and its first child takes the tap that opens the
        // viewer.
        android.view.ViewGroup grid = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.askimages);
        ((android.view.ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        ImageViewPagerActivity viewer = open(ImageViewPagerActivity.class);
        // The viewer pages over only the one attached picture.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vpPhotos)).getAdapter().getCount());
        ((ViewPager) viewer.findViewById(R.id.vpPhotos)).getChildAt(0).performClick();
    }

    @Test
    public void olderProfileScreenShowsMyProfile() throws Exception {
        // The main screen is built only to have an activity from which to start the older profile
        // screen.
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login("13800000002", "student01")).setup().get();
        main.startActivity(new Intent(main, MyInformationActivity.class));
        MyInformationActivity info = open(MyInformationActivity.class);
        Harness.waitFor("profile", () -> "张三".equals(text(info, R.id.edit_name)));
        assertEquals("基本资料", text(info, R.id.title_text));
    }

    // ---- helpers ----

    /** Logs in, opens the main screen and its Me tab, and returns the tab's view. */
    private static View me(String user, String password) throws Exception {
        // home_buttom_linear4 is the tab button that brings up MeFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        main.findViewById(R.id.home_buttom_linear4).performClick();
        // Searched by type among the attached fragments. The test fails if none of them is a
        // MeFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return f.getView();
        }
        throw new AssertionError("no Me tab");
    }

    /** Sends what the add screens send after a save, and waits for the reloads. */
    private static void reload(Activity a, String... actions) throws Exception {
        for (String action : actions) {
            // Sent through LocalBroadcastManager, as the add screens do. answered then waits for
            // the reloads these broadcasts trigger.
            LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(action));
        }
        Harness.answered();
    }

    private static int count(Activity a, int id) {
        return rows(a.findViewById(id));
    }

    /** The rows of a list (without the empty view, headers and footers). */
    private static int rows(RecyclerView rv) {
        // -1 marks a list with no adapter yet, so waitFor conditions on it stay false instead of
        // throwing. getData excludes headers, footers and the empty view.
        return rv.getAdapter() == null ? -1 : ((BaseQuickAdapter) rv.getAdapter()).getData().size();
    }

    private static void pickDate(Activity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        // The click is expected to show a DatePickerDialog as the latest dialog.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so callers pass one less than the month that ends
        // up stored.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, so the chosen date is
        // applied before this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
