package com.selvabex.osce;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.teachingactivitys.RoundsActivity;
import com.selvabex.osce.event.OptionClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J53–J59: teaching activities and their attachments. */
@RunWith(RobolectricTestRunner.class)
public class TeachingJobsTest {

    private static Activity tile(String user, String password, int code) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        new OptionClickListener(main, Collections.singletonList(new Option("", 15, 0, main.getString(code))), null).onItemClick(null, null, 0);
        return next(main);
    }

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

    private static View rowView(RecyclerView recycler, int position) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pickTime(Activity screen, int field, int day, int hour) {
        screen.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2027, 0, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void answer(Activity screen, int result, Intent data) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, result, data);
    }

    @Test
    public void j53_explore() throws Exception {
        RoundsActivity list = (RoundsActivity) tile("13800000005", "teacher01", R.string.B05);
        BaseQuickAdapter<Rounds, ?> all = ((BaseQuickAdapter[]) field(list, "roundAdapters"))[0];
        Harness.waitFor("rounds", () -> !all.getData().isEmpty());
        for (Rounds r : all.getData()) System.out.println("ROW " + r.getId() + " " + r.getName() + " " + r.getState() + " " + r.getCount());
        list.findViewById(R.id.btn_title_right).performClick();
        Activity apply = next(list);
        System.out.println("APPLY " + apply.getClass() + " " + apply.getTitle());
        apply.<EditText>findViewById(R.id.name).setText("糖尿病患者教学查房");
        apply.<EditText>findViewById(R.id.address).setText("内分泌科示教室");
        pickTime(apply, R.id.start_time, 20, 9);
        pickTime(apply, R.id.end_time, 20, 11);
        System.out.println("TIMES " + field(apply, "startTime") + " / " + field(apply, "endTime"));
        Harness.waitFor("students", () -> field0(apply, "studentIds") != null);
        System.out.println("STUDENTS " + field(apply, "studentIds") + " teacher " + field(apply, "teacherId"));
        apply.findViewById(R.id.recorder_name).performClick();
        Intent rec = new Intent();
        rec.putExtra("id", 2);
        rec.putExtra("name", "张三");
        answer(apply, 7, rec);
        apply.<EditText>findViewById(R.id.case_number).setText("ZY20270120");
        apply.findViewById(R.id.confirm).performClick();
        stub.Store store = Harness.server().store;
        Harness.waitFor("applied", () -> store.first("activities", a -> "糖尿病患者教学查房".equals(a.get("name").getAsString())) != null);
        System.out.println("STORED " + store.first("activities", a -> "糖尿病患者教学查房".equals(a.get("name").getAsString())));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }

    private static Object field0(Object o, String name) {
        try {
            return field(o, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
