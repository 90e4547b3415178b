/*
 * Covers the message centre: reading messages and marking them read, approving and rejecting
 * to-dos, JPush broadcasts and the by-type message list. Each test logs in through
 * `Harness.login`, reaches a screen by clicking or by calling the screen's launcher, and then
 * polls the list adapters' data or the stub store with `Harness.waitFor`. The helpers below find
 * the Me tab, open the to-do tab, pull a RecyclerView out of a view-pager page and read adapter
 * rows as `Msg` beans. Rows are located by name, not by position, because the server's order is
 * not asserted.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import com.android.adapter.TabViewPagerAdpater;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.Msg;
import com.selvabex.osce.activity.CommentsActivity;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.MsgListActivity;
import com.selvabex.osce.activity.MsgTypeActivity;
import com.selvabex.osce.activity.MyMsgActivity;
import com.selvabex.osce.activity.teachingactivitys.ApplyRoundsActivity;
import com.selvabex.osce.activity.teachingactivitys.ApproveRejectActivity;
import com.selvabex.osce.home.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.selvabex.osce.Harness.clickRow;
import static com.selvabex.osce.Harness.layout;
import static com.selvabex.osce.Harness.open;
import static com.selvabex.osce.Harness.store;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stub.Store.str;

/** J14–J16 and O6: messages, to-dos and their approvals, push. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    @Test
    public void j14_readsMessagesMarksThemReadAndOpensTheItem() throws Exception {
        // The Me tab's title right button opens the message centre, which `open` then builds from
        // the started intent.
        me("13800000002", "student01").findViewById(R.id.btn_title_right).performClick();
        MsgListActivity msgs = open(MsgListActivity.class);
        RecyclerView list = page(msgs, 1);
        Harness.waitFor("messages", () -> rows(list).size() == 3);
        // Laying out the list creates its row views. The store is only polled for messages 1 and 3
        // becoming read after this step.
        layout(list);
        Harness.waitFor("marked read", () -> "1".equals(str(store().byId("messages", "1"), "status"))
                && "1".equals(str(store().byId("messages", "3"), "status")));
        int row = indexOf(rows(list), "教学查房提醒");
        // The row is looked up by its title. Its `show_detail` view must open the ward-round
        // screen for activity 1, passed as a long extra.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.show_detail).performClick();
        Intent item = shadowOf(msgs).getNextStartedActivity();
        assertEquals(ApplyRoundsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(1L, item.getLongExtra("activityid", 0));
    }

    @Test
    public void j15_approvesAPracticeAndRejectsAnActivityWithAReason() throws Exception {
        MsgListActivity teacher = todos("13800000005", "teacher01");
        RecyclerView list = page(teacher, 0);
        Harness.waitFor("to-dos", () -> indexOf(rows(list), "心肺复苏练习") >= 0);
        layout(list);
        // `event2` on a practice row approves it. The stub's practice 1 must reach state "1", and
        // the reloaded row must show status 1.
        list.findViewHolderForAdapterPosition(indexOf(rows(list), "心肺复苏练习")).itemView.findViewById(R.id.event2).performClick();
        Harness.waitFor("approved", () -> "1".equals(str(store().byId("practices", "1"), "state")));
        // The index is looked up again on every poll because the reload replaces the adapter's
        // list.
        Harness.waitFor("list reloaded", () -> rows(list).get(indexOf(rows(list), "心肺复苏练习")).getStatus() == 1);

        MsgListActivity manager = todos("13800000008", "manager02");
        RecyclerView todo = page(manager, 0);
        Harness.waitFor("to-dos", () -> indexOf(rows(todo), "急性阑尾炎病例讨论") >= 0);
        layout(todo);
        // `event1` on an activity row opens the rejection screen instead of deciding at once.
        todo.findViewHolderForAdapterPosition(indexOf(rows(todo), "急性阑尾炎病例讨论")).itemView.findViewById(R.id.event1).performClick();
        ApproveRejectActivity reject = open(ApproveRejectActivity.class);
        reject.<EditText>findViewById(R.id.other).setText("病例资料不完整");
        reject.findViewById(R.id.confirm).performClick();
        Harness.waitFor("rejected", reject::isFinishing);
        // The stub records the decision as an approval row for activity 2 by user 8, with content
        // "3" and the typed reason.
        JsonObject decision = store().first("approvals", o -> "2".equals(str(o, "activityid")) && "8".equals(str(o, "uid")));
        assertEquals("3", str(decision, "content"));
        assertEquals("病例资料不完整", str(decision, "reason"));
        Harness.waitFor("refreshed", () -> rows(todo).get(indexOf(rows(todo), "急性阑尾炎病例讨论")).getStatus() == 1);
    }

    @Test
    public void j16_pushOpensTheMessagesAndUpdatesTheComments() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login("13800000002", "student01")).setup().get();
        // Opens the comments screen for activity 120 directly through its launcher, from the
        // logged-in main screen.
        CommentsActivity.startForResult(main, 120, 1, "慢性心衰患者教学查房", 1);
        CommentsActivity comments = open(CommentsActivity.class);
        RecyclerView list = comments.findViewById(R.id.recycler);
        Harness.waitFor("comments", () -> rows(list).size() > 0);
        // The count is captured before the push, so the check below only needs exactly one more
        // row, whatever the stub seeded.
        int before = rows(list).size();

        // A custom JPush message of content type "live", whose extra JSON carries a comment body
        // and a nickname, is broadcast to the app's receivers.
        Intent live = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "live")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "comment")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"content\":\"讲得很清楚\",\"nickname\":\"李四\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(live);
        Harness.waitFor("pushed comment", () -> rows(list).size() == before + 1);

        // Opening a notification must start the message list with type 1. The started activity is
        // taken from the application shadow, not from a screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        Harness.waitFor("opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MsgListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("type", 0));
    }

    @Test
    public void o6_listsMessagesByTypeAndOpensOneType() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login("13800000003", "student02")).setup().get();
        main.startActivity(new Intent(main, MsgTypeActivity.class));
        MsgTypeActivity types = open(MsgTypeActivity.class);
        RecyclerView list = types.findViewById(R.id.data_list);
        // This user has messages of a single type, so the type list must end with exactly one row,
        // and clicking it opens that type's messages.
        Harness.waitFor("types", () -> rows(list).size() == 1);
        clickRow(list, 0);
        MyMsgActivity msgs = open(MyMsgActivity.class);
        RecyclerView one = msgs.findViewById(R.id.msg_list);
        Harness.waitFor("messages", () -> rows(one).size() == 1);
        assertEquals("系统维护通知", ((Msg) rows(one).get(0)).getName());
    }

    // ---- helpers ----

    /** Logs in, opens the main screen and its Me tab, and returns the tab's view. */
    private static View me(String user, String password) throws Exception {
        // Clicking the fourth bottom button switches to the Me tab. Its fragment is then found by
        // type among the manager's fragments, and an `AssertionError` is thrown if none is found.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        main.findViewById(R.id.home_buttom_linear4).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return f.getView();
        }
        throw new AssertionError("no Me tab");
    }

    /** Logs in and opens the message centre on its to-do tab, as the home page's 事务 box does. */
    private static MsgListActivity todos(String user, String password) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        // Tab index 0 opens the message centre on its to-do page.
        MsgListActivity.launch(main, 0);
        return open(MsgListActivity.class);
    }

    private static RecyclerView page(MsgListActivity a, int tab) {
        // Reads the page view from the pager's own adapter, so pages that are not currently shown
        // can still be reached.
        return ((TabViewPagerAdpater) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getPageView(tab).findViewById(R.id.recycler);
    }

    @SuppressWarnings("unchecked")
    private static List<Msg> rows(RecyclerView rv) {
        // Unchecked cast: the adapter's data is assumed to hold `Msg` beans for every list these
        // tests read.
        return ((BaseQuickAdapter) rv.getAdapter()).getData();
    }

    private static int indexOf(List<Msg> rows, String name) {
        // Returns the first row whose name matches exactly, or -1 when no row matches. Callers
        // either compare the result with -1 or use it directly once a wait has ensured the row
        // exists.
        for (int i = 0; i < rows.size(); i++) if (name.equals(rows.get(i).getName())) return i;
        return -1;
    }
}
