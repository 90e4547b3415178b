/*
 * Runs the app's vote screens under Robolectric against the harness server, then checks what they
 * show against ballots counted straight from its store. Each test logs in, clicks the vote in the
 * list, and builds the detail screen from the intent that click recorded. The voter test casts one
 * ballot and checks both the store and the row. The admin test compares candidate counts, the
 * voter list and the voted/not-voted tally with the store, then checks that reminders go only to
 * voters with no ballot.
 */
package com.selvabex.osce;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.VoteBean;
import com.selvabex.osce.Beans.VoteDetailAdminBean;
import com.selvabex.osce.Beans.VoteDetailBean;
import com.selvabex.osce.activity.vote.VoteDetailActivity;
import com.selvabex.osce.activity.vote.VoteListActivity;
import com.selvabex.osce.activity.vote.VoteResultDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J85, J86: votes. */
@RunWith(RobolectricTestRunner.class)
public class VoteJobsTest {
    /**
     * Matched against VoteBean.getVotename() in the list rows.
     */
    private static final String VOTE = "2026年度优秀带教老师评选";

    /** The vote list of the A12 tile (type 0 for voters, 1 for the admin), opened on the vote above. */
    private static Intent openVote(int type) throws Exception {
        // setup() runs the activity through create, start and resume, so the pager's first page
        // and its recycler exist before they are looked up.
        VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VoteListActivity.class).putExtra("type", type)).setup().get();
        RecyclerView votes = list.<ViewPager>findViewById(R.id.viewpager).getChildAt(0).findViewById(R.id.recycler);
        // Rows load asynchronously, so poll until the vote is there; clicking earlier would ask
        // for position -1.
        Harness.waitFor("votes", () -> row(votes, VOTE) >= 0);
        item(votes, row(votes, VOTE)).performClick();
        // The click does not launch anything under Robolectric; the started intent is only
        // recorded, and the caller builds the detail activity from it.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Returns the index of the first item whose name matches, or -1. The name comes from whichever
     * bean the adapter holds: VoteBean by vote name, VoteDetailBean.Voter by true name, and
     * anything else is cast to VoteDetailAdminBean.Voter.
     */
    private static int row(RecyclerView list, String name) {
        List<?> data = ((BaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            Object o = data.get(i);
            String n = o instanceof VoteBean ? ((VoteBean) o).getVotename() : o instanceof VoteDetailBean.Voter
                    ? ((VoteDetailBean.Voter) o).getTruename() : ((VoteDetailAdminBean.Voter) o).getVotertruename();
            if (name.equals(n)) return i;
        }
        return -1;
    }

    /**
     * Robolectric lays nothing out by itself, so measure and lay out a fixed 480x4000 box first;
     * without this no view holder is bound and itemView dereferences null.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts the stored ballots in vote "1" cast by the given voter id.
     */
    private static int ballots(Store store, String voter) {
        return store.find("ballots", b -> "1".equals(Store.str(b, "voteid")) && voter.equals(Store.str(b, "voterid"))).size();
    }

    @Test
    public void j85_votesForACandidateOnce() throws Exception {
        Harness.login("13800000002", "student01");
        Intent intent = openVote(0);
        // For a voter the list opens the detail screen with type 2.
        assertEquals(2, intent.getIntExtra("type", 0));
        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
        RecyclerView candidates = detail.findViewById(R.id.recycler);
        Harness.waitFor("candidates", () -> row(candidates, "钱老师") >= 0);
        View vote = item(candidates, row(candidates, "钱老师")).findViewById(R.id.vote);
        assertEquals(View.VISIBLE, vote.getVisibility());
        vote.performClick();
        Store store = Harness.server().store;
        // The click must store exactly one ballot for voter "2"; the row must then refresh and
        // hide its vote button, so the same person cannot vote twice.
        Harness.waitFor("ballot", () -> ballots(store, "2") == 1);
        Harness.waitFor("row", () -> item(candidates, row(candidates, "钱老师")).findViewById(R.id.vote).getVisibility() != View.VISIBLE);
        assertEquals("1", ((TextView) item(candidates, row(candidates, "钱老师")).findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void j86_tallyVotersAndRemindThoseWhoHaveNotVoted() throws Exception {
        Harness.login("13800000001", "admin2024");
        Intent intent = openVote(1);
        // For the admin the list opens the detail screen with type 4.
        assertEquals(4, intent.getIntExtra("type", 0));
        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
        RecyclerView candidates = detail.findViewById(R.id.recycler);
        Harness.waitFor("results", () -> row(candidates, "赵老师") >= 0);
        Store store = Harness.server().store;
        // The expected count is taken from the store rather than fixed, so the check holds
        // whatever ballots for candidate "5" were seeded.
        int zhao = store.find("ballots", b -> "1".equals(Store.str(b, "voteid")) && "5".equals(Store.str(b, "candidateid"))).size();
        assertEquals(zhao + "", ((TextView) item(candidates, row(candidates, "赵老师")).findViewById(R.id.count)).getText().toString());

        // the candidate's voters (type 6)
        item(candidates, row(candidates, "赵老师")).performClick();
        VoteResultDetailActivity byCandidate = Robolectric.buildActivity(VoteResultDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView theirVoters = byCandidate.findViewById(R.id.recycler);
        Harness.waitFor("their voters", () -> row(theirVoters, "李四") >= 0);
        // The candidate's voter list must hold one entry per ballot counted above.
        assertEquals(zhao, ((BaseQuickAdapter) theirVoters.getAdapter()).getData().size());

        // all voters (type 5) and the reminder to those who have not voted
        detail.titleRightButton.performClick();
        VoteResultDetailActivity voters = Robolectric.buildActivity(VoteResultDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Counts how many of voters 2, 3 and 4 have at least one ballot, so done is between 0 and
        // 3. With done = 2 the expected text is "共3人，已投票2人，未投票1人".
        int done = (ballots(store, "2") > 0 ? 1 : 0) + (ballots(store, "3") > 0 ? 1 : 0) + (ballots(store, "4") > 0 ? 1 : 0);
        TextView count = voters.findViewById(R.id.count);
        Harness.waitFor("tally", () -> ("共3人，已投票" + done + "人，未投票" + (3 - done) + "人").equals(count.getText().toString()));
        voters.titleRightButton.performClick();
        // One reminder is expected for each voter without a ballot, so the wait ends when 3 - done
        // such messages exist.
        Harness.waitFor("reminders", () -> store.find("messages", m -> "投票提醒".equals(Store.str(m, "name"))).size() == 3 - done);
        // No reminder may go to user "3", so this expects that voter to hold a ballot already.
        assertTrue(store.find("messages", m -> "投票提醒".equals(Store.str(m, "name")) && "3".equals(Store.str(m, "uid"))).isEmpty());
    }
}
