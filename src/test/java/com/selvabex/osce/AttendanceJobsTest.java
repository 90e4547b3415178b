/*
 * Robolectric tests that drive the attendance, leave and absence screens as a user would, then
 * check both the views and the stub Store that the screens' requests write into. Each test logs in
 * through Harness, either with tile or with login, and follows each newly started activity with
 * next. Loading and saving finish off the test thread, so results are polled with waitFor. The
 * pick helper steps through the date dialog and then the time dialog that follows it; PendingTab
 * reads the leave list's first tab through private fields. The assertions rely on seeded data,
 * such as clock-ins in the current month and a pending leave.
 */
package com.selvabex.osce;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.selvabex.osce.Beans.AttendanceForDay;
import com.selvabex.osce.Beans.CheckCount;
import com.selvabex.osce.activity.AddAbsenteeActivity;
import com.selvabex.osce.activity.ApplyLeaveActivity;
import com.selvabex.osce.activity.AttendanceActivity;
import com.selvabex.osce.activity.AttendanceDetailActivity;
import com.selvabex.osce.activity.CalendarActivity;
import com.selvabex.osce.activity.LeaveDetailActivity;
import com.selvabex.osce.activity.LeaveRecordActivity;
import com.selvabex.osce.activity.MyWorkingActivity;
import com.selvabex.osce.calendar.AttendedDayDecorator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import stub.Store;

import static com.selvabex.osce.Harness.clickText;
import static com.selvabex.osce.Harness.field;
import static com.selvabex.osce.Harness.next;
import static com.selvabex.osce.Harness.row;
import static com.selvabex.osce.Harness.store;
import static com.selvabex.osce.Harness.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J73–J75, O3, O7: attendance, leave and absence. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    /** Picks a date and then a time in the form's two picker dialogs, as the user does. */
    private static void pick(View field, int year, int month, int day, int hour) {
        // Clicking the field opens a DatePickerDialog, which is then fetched as the latest dialog
        // shown.
        field.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from zero, so the calendar month passed in (1 to 12) is lowered
        // by one; for example, 12 becomes 11, which is December.
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date callback run and open the time dialog before that
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // A negative hour stops after the date, for fields that take only a day, as in the absence
        // form.
        if (hour < 0) return;
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Harness.setTime(time, hour);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j73_traineeClocksInWithLocationAndSeesTheCalendar() throws Exception {
        // The location permissions are granted on the application shadow before the screen opens,
        // because the check-in needs a location fix.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation pushes the fix to registered listeners; its latitude later shows up in
        // the stored punch as the string 30.2741.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // tile logs in and returns the screen opened from the home tile labelled B09; for this
        // trainee, the cast expects the attendance screen.
        AttendanceActivity screen = (AttendanceActivity) tile("13800000002", "student01", R.string.B09);
        // attendanceByDay is read by reflection; its keys join year, month and day without
        // padding.
        Map<String, AttendanceForDay> days = field(screen, "attendanceByDay");
        Calendar now = Calendar.getInstance();
        // Example: in March 2026 this gives "20263", so day 1 is keyed "202631" and day 9 is keyed
        // "202639".
        String month = "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1);
        // The map fills asynchronously, so the test waits for day 1 before it reads any types.
        Harness.waitFor("calendar", () -> days.containsKey(month + 1));
        // The type codes expected for days 1, 9 and 3 come from the seeded clock-ins of the
        // current month.
        assertEquals(3, days.get(month + 1).getType());
        assertEquals(1, days.get(month + 9).getType());
        assertEquals(4, days.get(month + 3).getType());
        // A decorator built on the same map must mark day 1; thisMonth builds the CalendarDay in
        // the same month base that the map's keys come from.
        assertTrue(new AttendedDayDecorator(days, screen).shouldDecorate(thisMonth(1)));

        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        // Calling onDateSelected directly stands in for tapping the calendar, and it starts the
        // detail screen for day 1.
        screen.onDateSelected(calendar, thisMonth(1), true);
        AttendanceDetailActivity detail = next(screen);
        // Day 1's detail shows the status text and two clock-in rows.
        assertEquals("全勤", ((TextView) detail.findViewById(R.id.status)).getText().toString());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.list)).getAdapter().getItemCount());

        // The test waits until the screen holds the simulated fix, so the punch carries those
        // coordinates.
        Harness.waitFor("location fix", () -> field(screen, "lastLocation") != null);
        screen.findViewById(R.id.checkin).performClick();
        // Check-in asks for confirmation in a dialog, and the test taps its confirm view.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The punch is found in the store by uid 2 and by the simulated latitude stored as text.
        Harness.waitFor("punch", () -> store().first("punches", o -> "2".equals(Store.str(o, "uid")) && "30.2741".equals(Store.str(o, "latitude"))) != null);
        // After the punch, today's key appears in the same map.
        Harness.waitFor("today marked", () -> days.containsKey(month + now.get(Calendar.DAY_OF_MONTH)));
    }

    /** A day of the current month, where the seeded clock-ins lie. */
    private static CalendarDay thisMonth(int day) {
        // Calendar.MONTH is passed through unchanged, so the CalendarDay uses the zero-based
        // month.
        Calendar now = Calendar.getInstance();
        return CalendarDay.from(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day);
    }

    @Test
    public void j74_traineeAppliesForLeaveFollowsAndCancelsIt() throws Exception {
        AttendanceActivity attendance = (AttendanceActivity) tile("13800000002", "student01", R.string.B09);
        attendance.findViewById(R.id.leave).performClick();
        LeaveRecordActivity records = next(attendance);
        records.findViewById(R.id.btn_title_right).performClick();
        // The intent is peeked before next takes the activity off the queue, so the result can
        // later be delivered to records for this same request.
        Intent applyIntent = shadowOf(records).peekNextStartedActivityForResult().intent;
        ApplyLeaveActivity apply = next(records);

        // The type field opens a dialog whose list, with id hospitallist, loads ten leave types.
        apply.findViewById(R.id.type).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.hospitallist);
        Harness.waitFor("leave types", () -> types.getAdapter().getItemCount() == 10);
        // Row 0 is chosen, and its name is written back into the type field.
        row(types, 0).performClick();
        assertEquals("事假", ((TextView) apply.findViewById(R.id.type)).getText().toString());

        // The start is 21 December 2026 at hour 8; the first end tried, 20 December at 17, lies
        // before it.
        pick(apply.findViewById(R.id.starttime), 2026, 12, 21, 8);
        pick(apply.findViewById(R.id.endtime), 2026, 12, 20, 17);
        // An end before the start is rejected with a toast, and the end field is left empty.
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) apply.findViewById(R.id.endtime)).getText().toString());
        // A valid end on 22 December leads the form to load one approver into level0;
        // linear_level1 is shown while linear_level2 stays hidden.
        pick(apply.findViewById(R.id.endtime), 2026, 12, 22, 17);
        RecyclerView level1 = apply.findViewById(R.id.level0);
        Harness.waitFor("approvers", () -> level1.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.linear_level1).getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.linear_level2).getVisibility());

        apply.<EditText>findViewById(R.id.reason).setText("家中有事");
        apply.findViewById(R.id.confirm).performClick();
        // The screen finishes after filing. The stored leave keeps the start as year-month-day
        // hours:minutes, which here is 2026-12-21 08:00.
        Harness.waitFor("filed", apply::isFinishing);
        JsonObject leave = store().first("leaves", o -> "家中有事".equals(Store.str(o, "reason")));
        assertEquals("2026-12-21 08:00", Store.str(leave, "starttime"));

        // Result code 200 is handed to records as the apply screen's result, after which the
        // pending tab lists the new leave.
        shadowOf(records).receiveResult(applyIntent, 200, null);
        PendingTab pending = new PendingTab(records);
        Harness.waitFor("listed", () -> pending.find("家中有事") >= 0);
        row(pending.list(), pending.find("家中有事")).performClick();
        LeaveDetailActivity detail = next(records);
        // On the applicant's own pending leave, the detail shows cancle1 and hides the apply area,
        // which j75 shows to the approver.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancle1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.apply).getVisibility());
        detail.findViewById(R.id.cancle1).performClick();
        // The yes button of the confirmation dialog is found by its text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        Harness.waitFor("cancelled", detail::isFinishing);
        // Cancelling deletes the leave from the store, so its id no longer resolves.
        assertNull(store().byId("leaves", Store.str(leave, "id")));
    }

    /** The pending tab of the leave list. */
    private static final class PendingTab {
        /**
         * The leave list screen whose private fields are read by reflection.
         */
        private final LeaveRecordActivity screen;

        PendingTab(LeaveRecordActivity screen) {
            this.screen = screen;
        }

        RecyclerView list() {
            // recyclerViews holds one list per tab, and index 0 is taken as the pending tab.
            return ((RecyclerView[]) field(screen, "recyclerViews"))[0];
        }

        int find(String reason) {
            // leaveLists[0] is the data behind the first tab; a match's index is then used as the
            // row position in list().
            java.util.List<com.selvabex.osce.Beans.LeaveBean> data = ((java.util.List[]) field(screen, "leaveLists"))[0];
            // The first row whose reason equals the given text wins; -1 means the row is not
            // loaded yet, which is why callers poll for a result of 0 or more.
            for (int i = 0; i < data.size(); i++) if (reason.equals(data.get(i).getReason())) return i;
            return -1;
        }
    }

    @Test
    public void j75_teacherApprovesLeaveAndSeesStudentsAttendanceByDay() throws Exception {
        // For the teacher, the B09 tile opens the leave list directly instead of the attendance
        // screen.
        LeaveRecordActivity records = (LeaveRecordActivity) tile("13800000006", "teacher02", R.string.B09);
        PendingTab pending = new PendingTab(records);
        // The pending leave with this reason is seeded, and it has id 2.
        Harness.waitFor("pending leave", () -> pending.find("办理证件") >= 0);
        row(pending.list(), pending.find("办理证件")).performClick();
        LeaveDetailActivity detail = next(records);
        // The approver sees the apply area, which holds the pass button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.apply).getVisibility());
        detail.findViewById(R.id.pass).performClick();
        Harness.waitFor("approved", detail::isFinishing);
        // Approval finishes the detail with result code 200, the same code j74 hands to the list.
        assertEquals(200, shadowOf(detail).getResultCode());
        // After approval, the first applylist entry of leave 2 has content "2".
        assertEquals("2", Store.str(store().byId("leaves", "2").getAsJsonArray("applylist").get(0).getAsJsonObject(), "content"));

        // For the teacher, the title's right button carries this label and opens the attendance
        // calendar.
        assertEquals("查看考勤", ((TextView) records.findViewById(R.id.title_right_text)).getText().toString());
        records.findViewById(R.id.btn_title_right).performClick();
        CalendarActivity calendar = next(records);
        // checkCountMap is keyed by day of month as an unpadded string, such as "14" or "1"; it is
        // filled asynchronously.
        Map<String, CheckCount> counts = field(calendar, "checkCountMap");
        Harness.waitFor("counts", () -> counts.containsKey("14"));
        // Day 14 counts 3, which matches the three rows the day's detail shows below.
        assertEquals(3, counts.get("14").getCount());
        assertEquals(2, counts.get("1").getCount());

        // Selecting day 14 of the current month opens that day's clock-in list.
        calendar.onDateSelected(calendar.findViewById(R.id.calendarView), thisMonth(14), true);
        AttendanceDetailActivity day = next(calendar);
        RecyclerView list = day.findViewById(R.id.list);
        Harness.waitFor("clock-ins of the day", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 3);
    }

    @Test
    public void o3_absenceFormOpensAndCountsTheDays() throws Exception {
        Harness.login("13800000005", "teacher01");
        // The form is built directly with uid and name extras, without navigating to it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAbsenteeActivity.class).putExtra("uid", 2).putExtra("name", "张三");
        AddAbsenteeActivity screen = Robolectric.buildActivity(AddAbsenteeActivity.class, intent).setup().get();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        // The item block stays hidden until add is tapped.
        assertEquals(View.GONE, screen.findViewById(R.id.item).getVisibility());
        screen.findViewById(R.id.add).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item).getVisibility());
        // An hour of -1 makes pick choose only dates, on both fields.
        pick(screen.findViewById(R.id.starttime), 2026, 12, 1, -1);
        pick(screen.findViewById(R.id.endtime), 2026, 12, 3, -1);
        // From 1 to 3 December counts as 2 days, so the count is the difference of the two dates,
        // not an inclusive count.
        assertEquals("2天", ((TextView) screen.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void o7_workloadScreenOpensWithItsTabs() throws Exception {
        Harness.login("13800000005", "teacher01");
        MyWorkingActivity screen = Robolectric.buildActivity(MyWorkingActivity.class).setup().get();
        assertEquals("工作量", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        // The workload screen keeps four tab lists in recyclerViews.
        assertEquals(4, ((RecyclerView[]) field(screen, "recyclerViews")).length);
    }
}
