/*
 * Drives the live-lecture screens under Robolectric against the stub server: the live tab's banner
 * and playbacks, bookings, a teacher's own lives and live creation, comments and the older
 * category list. Each test logs in through Harness, builds activities from the intents that the
 * shadows capture, and waits with Harness.waitFor for replies. Assertions check the store's
 * liveevents, liveorders, lives and comments records as well as the screen. The helpers find the
 * ViewPager page that has loaded rows, post a comment through the comment dialog, count stored
 * events, and pick dates relative to today so that created lives always lie in the future.
 */
package com.selvabex.osce;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.CommentListBean;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.activity.ApplyLiveActivity;
import com.selvabex.osce.activity.CommentsActivity;
import com.selvabex.osce.activity.LiveAppointmentActivity;
import com.selvabex.osce.activity.LiveRecordActivity;
import com.selvabex.osce.activity.LiveRecordMyActivity;
import com.selvabex.osce.activity.LiveDetailActivity;
import com.selvabex.osce.activity.LivePlayBackActivity;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.home.LiveFragment;
import com.selvabex.osce.showFile.LiveVideoActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import stub.Store;

import static com.selvabex.osce.Harness.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J26–J29 and O5: live lectures, bookings, my lives and comments. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    @Test
    public void j26_watchesTheLiveAndAPlaybackOnTheLiveTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.login("13800000002", "student01")).setup().get();
        main.findViewById(R.id.home_buttom_linear2).performClick();
        View tab = fragment(main, LiveFragment.class).getView();
        RecyclerView playback = tab.findViewById(R.id.playback);
        ViewPager banner = tab.findViewById(R.id.viewPager);
        // The test waits until the playback list holds exactly one item and the banner has an
        // adapter before it clicks either.
        Harness.waitFor("live home", () -> playback.getAdapter().getItemCount() == 1 && banner.getAdapter() != null);

        // the banner shows the running live: opening it enters the room
        banner.getChildAt(0).performClick();
        // The controller is kept so that the lifecycle can be driven down to destroy. Entering
        // records an "in" event for uid "2", and leaving records a "leave" event.
        ActivityController<LiveDetailActivity> live = Robolectric.buildActivity(LiveDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Harness.waitFor("entry", () -> events("2", "in") == 1);
        live.pause().stop().destroy();
        Harness.waitFor("leave", () -> events("2", "leave") == 1);

        // "更多" lists the playbacks; opening one counts a watch
        tab.findViewById(R.id.more).performClick();
        LivePlayBackActivity list = Robolectric.buildActivity(LivePlayBackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.data_list);
        Harness.waitFor("playbacks", () -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 1);
        row(rows, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // Type 1 marks a playback. Building the detail screen with that intent is what records the
        // watch event counted next.
        assertEquals(1, open.getIntExtra("type", -1));
        Robolectric.buildActivity(LiveDetailActivity.class, open).setup();
        Harness.waitFor("watch", () -> events("2", "watch") == 2);
    }

    @Test
    public void j27_booksAnUpcomingLiveAndCancelsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.login("13800000002", "student01")).setup().get();
        main.findViewById(R.id.home_buttom_linear2).performClick();
        View tab = fragment(main, LiveFragment.class).getView();
        // The label gets its count only from a reply, so the test waits for the full phrase.
        Harness.waitFor("count", () -> ((TextView) tab.findViewById(R.id.appointment)).getText().toString().endsWith("场直播等待你的预约"));
        tab.findViewById(R.id.appointment).performClick();
        LiveAppointmentActivity list = Robolectric.buildActivity(LiveAppointmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.data_list);
        List<LiveRecord> lives = ((BaseQuickAdapter) rows.getAdapter()).getData();
        Harness.waitFor("upcoming", () -> !lives.isEmpty());
        int at = -1;
        // This finds the row of live id 3; if it is absent, at stays -1 and row() fails. The final
        // copy lets the lambdas below use it.
        for (int i = 0; i < lives.size(); i++) if (lives.get(i).getId() == 3) at = i;
        final int row = at;

        // The same button both books and cancels, and its text shows which state the row is in.
        row(rows, row).findViewById(R.id.appointment).performClick();
        Harness.waitFor("booked", () -> "已预约".equals(((TextView) row(rows, row).findViewById(R.id.appointment)).getText().toString()));
        assertEquals(1, Harness.server().store.find("liveorders", o -> "2".equals(Store.str(o, "uid")) && "3".equals(Store.str(o, "liveid"))).size());

        row(rows, row).findViewById(R.id.appointment).performClick();
        Harness.waitFor("cancelled", () -> "预约".equals(((TextView) row(rows, row).findViewById(R.id.appointment)).getText().toString()));
        // After the cancel, user "2" has no orders at all, so no booking is left behind.
        assertEquals(0, Harness.server().store.find("liveorders", o -> "2".equals(Store.str(o, "uid"))).size());
    }

    @Test
    public void j28_listsMyLivesAndCreatesOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.login("13800000005", "teacher01")).setup().get();
        main.findViewById(R.id.home_buttom_linear2).performClick();
        fragment(main, LiveFragment.class).getView().findViewById(R.id.btn_title_right).performClick();
        LiveRecordMyActivity mine = Robolectric.buildActivity(LiveRecordMyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pages = mine.findViewById(R.id.viewpager);
        // The my-lives screen opens on page 1 rather than 0.
        assertEquals(1, pages.getCurrentItem());
        Harness.waitFor("my lives", () -> loaded(pages) != null && rows(loaded(pages)).size() == 2);

        mine.findViewById(R.id.btn_title_right).performClick();
        ApplyLiveActivity apply = Robolectric.buildActivity(ApplyLiveActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        apply.<EditText>findViewById(R.id.name).setText("腰椎穿刺术直播");
        apply.<EditText>findViewById(R.id.address).setText("技能中心");
        apply.findViewById(R.id.activitytype).performClick();
        // The type dialog lists its types in hospitallist. Row 1 shows 学术讲座 and is stored as type
        // "2".
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.hospitallist);
        Harness.waitFor("live types", () -> ((BaseQuickAdapter) types.getAdapter()).getData().size() == 2);
        row(types, 1).performClick();
        assertEquals("学术讲座", ((TextView) apply.findViewById(R.id.activitytype)).getText().toString());
        apply.findViewById(R.id.studentsscore).performClick();
        // item3 of the score dialog is stored as score "1.0".
        ShadowDialog.getLatestDialog().findViewById(R.id.item3).performClick();
        pickTime(apply.findViewById(R.id.starttime), 35, 19);
        // an end before the start is refused, and not sent
        pickTime(apply.findViewById(R.id.endtime), 35, 18);
        apply.findViewById(R.id.confirm).performClick();
        assertEquals("请填写结束时间", ShadowToast.getTextOfLatestToast());
        pickTime(apply.findViewById(R.id.endtime), 35, 21);
        apply.findViewById(R.id.confirm).performClick();
        Harness.waitFor("created", apply::isFinishing);
        JsonObject live = Harness.server().store.first("lives", l -> "腰椎穿刺术直播".equals(Store.str(l, "name")));
        assertEquals("5", Store.str(live, "creatorid"));
        assertEquals("2", Store.str(live, "type"));
        assertEquals("1.0", Store.str(live, "score"));
        // LocalDate prints as yyyy-MM-dd, and the server stores the start as that date plus the
        // time with seconds.
        assertEquals(LocalDate.now().plusDays(35) + " 19:00:00", Store.str(live, "starttime"));
    }

    @Test
    public void j29_commentsOnALiveAndOnACpdMaterial() throws Exception {
        Harness.login("13800000002", "student01");
        // A bare LiveRecord with id 1 is passed as the bean extra with type 1, as a playback would
        // be opened.
        LiveRecord record = new LiveRecord();
        record.setId(1);
        record.setName("胸腔穿刺术操作示范");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("bean", record).putExtra("type", 1);
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.evaluate).performClick();
        CommentsActivity live = Robolectric.buildActivity(CommentsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rows = live.findViewById(R.id.recycler);
        Harness.waitFor("comments", () -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 1);
        assertEquals("1条", ((TextView) live.findViewById(R.id.count)).getText().toString());
        comment(live, "示范很规范");
        // A comment posted from a live is stored with kind "live" and the record id as its target.
        JsonObject stored = Harness.server().store.first("comments", c -> "示范很规范".equals(Store.str(c, "content")));
        assertEquals("live", Store.str(stored, "kind"));
        assertEquals("1", Store.str(stored, "target"));

        // a CPD material's list is reloaded from the CPD comments after posting
        CommentsActivity.start(detail, 2, "教学查房规范", 2);
        // The CPD comments screen is started through CommentsActivity.start and built from the
        // captured intent.
        CommentsActivity cpd = Robolectric.buildActivity(CommentsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        comment(cpd, "查房流程清晰");
        List<CommentListBean.Comment> listed = ((BaseQuickAdapter) cpd.<RecyclerView>findViewById(R.id.recycler).getAdapter()).getData();
        // The list is refilled by a reload after posting, so the test waits before reading it.
        Harness.waitFor("cpd comments", () -> listed.size() == 1);
        assertEquals("查房流程清晰", listed.get(0).getContent());
        assertEquals("1条", ((TextView) cpd.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void o5_olderLivePathListsByCategoryAndShowsTheAudience() throws Exception {
        Harness.login("13800000001", "admin2024");
        LiveRecordActivity list = Robolectric.buildActivity(LiveRecordActivity.class).setup().get();
        ViewPager pages = list.findViewById(R.id.viewpager);
        // The pages appear only after the categories load, and there are four of them.
        Harness.waitFor("categories", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        Harness.waitFor("lives", () -> loaded(pages) != null);
        RecyclerView all = loaded(pages);
        List<LiveRecord> lives = rows(all);
        int at = -1;
        // The last row with status 1 is taken; if there is none, at stays -1 and row() fails.
        for (int i = 0; i < lives.size(); i++) if (lives.get(i).getStatus() == 1) at = i;
        row(all, at).performClick();
        LiveVideoActivity video = Robolectric.buildActivity(LiveVideoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // the viewer already in the room, and this user once the entry has landed
        Harness.waitFor("audience", () -> ((TextView) video.findViewById(R.id.require)).getText().toString().matches("[12]"));
        // The entry is stored for uid "1", the admin who is logged in.
        Harness.waitFor("entry", () -> events("1", "in") == 1);
    }

    /** The list of the one page that has loaded rows. */
    private static RecyclerView loaded(ViewPager pages) {
        // Only the pages the ViewPager has created are children, so null means no created page has
        // loaded rows yet.
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView list = pages.getChildAt(i).findViewById(R.id.recycler);
            if (!rows(list).isEmpty()) return list;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    /** Writes a comment in the dialog and sends it. */
    private static void comment(CommentsActivity screen, String text) throws Exception {
        screen.findViewById(R.id.gocomment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.content).setText(text);
        dialog.findViewById(R.id.send).performClick();
        // The dialog is dismissed once the post is done, so its closing marks the end of the send.
        Harness.waitFor("posted", () -> !dialog.isShowing());
    }

    /** The user's stored live events of one kind. */
    private static int events(String uid, String action) {
        try {
            // Any exception from the store lookup is rethrown as an AssertionError, so this can be
            // called inside waitFor lambdas.
            return Harness.server().store.find("liveevents", e -> uid.equals(Store.str(e, "uid")) && action.equals(Store.str(e, "action"))).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    /** Picks the day the given number of days from today, at <hour>:00, in the date and time dialogs the field opens. */
    private static void pickTime(View field, int days, int hour) {
        LocalDate day = LocalDate.now().plusDays(days);
        field.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate months run from 1 to 12 and the picker's from 0 to 11, so a March day with
        // month value 3 is passed as 2.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener open the time dialog, which is then the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Harness.setTime(time, hour);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
