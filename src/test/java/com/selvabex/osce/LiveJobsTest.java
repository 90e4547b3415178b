package com.selvabex.osce;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.activity.LiveDetailActivity;
import com.selvabex.osce.activity.LivePlayBackActivity;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.home.LiveFragment;

import org.junit.Test;
import stub.Store;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        Harness.waitFor("live home", () -> playback.getAdapter().getItemCount() == 1 && banner.getAdapter() != null);

        // the banner shows the running live: opening it enters the room
        banner.getChildAt(0).performClick();
        ActivityController<LiveDetailActivity> live = Robolectric.buildActivity(LiveDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Harness.waitFor("entry", () -> events("in") == 1);
        live.pause().stop().destroy();
        Harness.waitFor("leave", () -> events("leave") == 1);

        // "更多" lists the playbacks; opening one counts a watch
        tab.findViewById(R.id.more).performClick();
        LivePlayBackActivity list = Robolectric.buildActivity(LivePlayBackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.data_list);
        Harness.waitFor("playbacks", () -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 1);
        click(rows, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("type", -1));
        Robolectric.buildActivity(LiveDetailActivity.class, open).setup();
        Harness.waitFor("watch", () -> events("watch") == 2);
    }

    /** The student's stored live events of one kind. */
    private static int events(String action) {
        try {
            return Harness.server().store.find("liveevents", e -> "2".equals(Store.str(e, "uid")) && action.equals(Store.str(e, "action"))).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    /** Lays the list out and clicks the row at the position, as a tap does. */
    private static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
