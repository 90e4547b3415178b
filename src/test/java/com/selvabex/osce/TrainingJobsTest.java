package com.selvabex.osce;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.Beans.TrainingBean;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.MyTrainingActivity;
import com.selvabex.osce.activity.TrainDetailActivity;
import com.selvabex.osce.event.OptionClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J46–J50, O8–O10: trainings and skill practice. */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {

    /** Logs in, then clicks the home tile of the given code and returns the screen it opens. */
    private static Activity tile(String user, String password, int code) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        String key = main.getString(code);
        new OptionClickListener(main, Collections.singletonList(new Option("", 15, 0, key)), null).onItemClick(null, null, 0);
        return next(main);
    }

    /** Builds the screen the given one started last. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    private static JsonObject record(String coll, String id) throws Exception {
        return Harness.server().store.byId(coll, id);
    }

    @Test
    public void j46_traineeJoinsATrainingAndOpensItsDetail() throws Exception {
        MyTrainingActivity list = (MyTrainingActivity) tile("13800000002", "student01", R.string.A01);
        BaseQuickAdapter<TrainingBean, ?> adapter = ((BaseQuickAdapter[]) field(list, "adapters"))[0];
        Harness.waitFor("trainings", () -> !adapter.getData().isEmpty());
        int row = -1;
        for (int i = 0; i < adapter.getData().size(); i++) if (adapter.getData().get(i).getTid() == 22) row = i;
        RecyclerView recycler = field(list, "recyclerViews") == null ? null : ((List<RecyclerView>) field(list, "recyclerViews")).get(0);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(row);
        TextView join = holder.itemView.findViewById(R.id.join);
        assertEquals("未加入", join.getText().toString());
        join.performClick();
        Harness.waitFor("join", () -> "已加入".equals(join.getText().toString()));
        assertTrue(record("trainings", "22").get("joined").getAsString().contains("2"));

        holder.itemView.performClick();
        TrainDetailActivity detail = next(list);
        TextView name = detail.findViewById(R.id.name);
        Harness.waitFor("detail", () -> "无菌操作培训".equals(name.getText().toString()));
    }
}
