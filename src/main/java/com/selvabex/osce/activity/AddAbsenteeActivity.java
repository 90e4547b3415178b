/*
 * Shows a form for recording a student's absences. It reads the student id and name from the
 * launching intent and lists the existing absence records. Tapping the add icon reveals an entry
 * form and an absence type list. Each list is a field shared with both its adapter and a loader
 * callback, so the loader fills the same list the view displays. The start and end dates share one
 * picker dialog: `onClick` sets `pickTarget` before opening it, which decides which text view
 * receives the picked date. Picking an end date also recomputes the day count from the two dates.
 */
package com.selvabex.osce.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.AbsenteeListBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.AbsenteeAdapter;
import com.selvabex.osce.adapter.SimpleSelectAdapter;
import com.selvabex.osce.network.callback.AbsenteeListCallback;
import com.selvabex.osce.network.callback.SimpleBeanCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 登记缺勤
 */
public class AddAbsenteeActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameView;
    private RecyclerView listView;
    private RecyclerView typeListView;
    private ImageView addButton;
    private LinearLayout itemLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView durationView;
    private TextView actionView;
    //缺勤信息
    private List<AbsenteeListBean.Absentee> absentees;
    /**
     * Wraps the `absentees` list; the same list and adapter are handed to `absenteeLoader`.
     */
    private BaseQuickAdapter absenteeAdapter;
    /**
     * Absence type options, shown in the horizontal `typeListView` and filled through
     * `studentLoader`.
     */
    private List<SimpleBean> simpleList;
    private BaseQuickAdapter simpleAdapter;
    /**
     * Both loaders are created lazily on first use and reused on later loads.
     */
    private AbsenteeListCallback absenteeLoader;
    private SimpleBeanCallback studentLoader;
    private int studentId;
    private String studentName;
    /**
     * 0 routes a picked date to the start view; any other value routes it to the end view and
     * triggers the duration update.
     */
    private int pickTarget;
    /**
     * Only read when the picker dialog is first constructed, to choose the date it opens on.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Built lazily with the same pattern `onDateSet` writes, so the two date texts can be parsed
     * back into times.
     */
    private DateFormat dateFormat;
    /**
     * Built once on first use, then reused by both date fields, so its listener checks
     * `pickTarget` on each pick.
     */
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_absentee);
        initViews();
        initData();
    }

    private void initViews() {
        setTitleBar("登记缺勤", "确定", -1, -1, View.VISIBLE, View.INVISIBLE);
        nameView = (TextView) findViewById(R.id.name);
        listView = (RecyclerView) findViewById(R.id.list);
        typeListView = (RecyclerView) findViewById(R.id.typelist);
        addButton = (ImageView) findViewById(R.id.add);
        itemLayout = (LinearLayout) findViewById(R.id.item);
        startTimeView = (TextView) findViewById(R.id.starttime);
        endTimeView = (TextView) findViewById(R.id.endtime);
        durationView = (TextView) findViewById(R.id.time);
        actionView = (TextView) findViewById(R.id.action);
        // The form and type list start hidden; the add icon shows them and the title-right button
        // hides them again.
        itemLayout.setVisibility(View.GONE);
        typeListView.setVisibility(View.GONE);
        addButton.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        actionView.setOnClickListener(this);
    }

    private void initData() {
        // Falls back to -1 when the intent carries no "uid" extra.
        studentId = getIntent().getIntExtra("uid", -1);
        studentName = getIntent().getStringExtra("name");
        absentees = new ArrayList<>();
        simpleList = new ArrayList<>();
        nameView.setText(studentName);
        listView.setLayoutManager(new LinearLayoutManager(this));
        absenteeAdapter = new AbsenteeAdapter(R.layout.item_absentee, absentees);
        // The empty view is what shows while `absentees` has no entries.
        absenteeAdapter.setEmptyView(createNoDataView(-1, null, null));
        listView.setAdapter(absenteeAdapter);

        typeListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        simpleAdapter = new SimpleSelectAdapter(R.layout.item_simple, simpleList);
        typeListView.setAdapter(simpleAdapter);
        loadAbsentees();
    }


    /**
     * Passes false and an empty argument array, and hands the callback the same list and adapter
     * the screen shows.
     */
    private void loadAbsentees() {
        if (absenteeLoader == null) {
            absenteeLoader = new AbsenteeListCallback(this, absentees, absenteeAdapter);
        }
        absenteeLoader.load(false, new String[0]);
    }

    /**
     * Runs on every tap of the add icon, so the type list is refreshed each time the form opens.
     */
    private void loadAbsenceTypes() {
        if (studentLoader == null) {
            studentLoader = new SimpleBeanCallback(this, simpleAdapter, simpleList);
        }
        studentLoader.refresh(new String[0]);
    }

    private void showDatePicker() {
        // Resetting to now only matters for the first call, since later calls reuse the already
        // constructed dialog.
        calendar.setTime(new Date());
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, R.style.picker_dialog_theme,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // The picker's month is zero-based, so 1 is added and single digits
                            // are zero-padded, e.g. monthOfYear 2 becomes "03".
                            int index = monthOfYear + 1;
                            String mm;
                            if (index < 10) mm = "0" + index;
                            else mm = index + "";
                            String dd;
                            if (dayOfMonth < 10) dd = "0" + dayOfMonth;
                            else dd = dayOfMonth + "";
                            // For example, 2017, 2, 5 gives "2017年03月05日", the same pattern
                            // `dateFormat` parses.
                            final String date = year + "年" + mm + "月" + dd + "日";
                            if (pickTarget == 0) {
                                startTimeView.setText(date);
                            } else {
                                endTimeView.setText(date);
                                if (dateFormat == null)
                                    dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

                                try {
                                    // If no start date has been picked, the start text does not
                                    // match the pattern, so parse throws. The exception is caught
                                    // below and the duration is left unchanged.
                                    long start = dateFormat.parse(startTimeView.getText().toString()).getTime();
                                    long end = dateFormat.parse(endTimeView.getText().toString()).getTime();
                                    // Divides the millisecond gap by 86,400,000 with integer
                                    // truncation. For example, 2017年03月05日 to 2017年03月08日 gives 3,
                                    // shown as "3天". An end date before the start gives a negative
                                    // count.
                                    int day = (int) ((end - start) / (24 * 60 * 60 * 1000));
                                    durationView.setText(day + "天");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns the screen to list-only mode by hiding the button itself along with the form
            // and the type list.
            case R.id.btn_title_right:
                titleRightButton.setVisibility(View.INVISIBLE);
                itemLayout.setVisibility(View.GONE);
                typeListView.setVisibility(View.GONE);
                break;
            case R.id.starttime:
                // `pickTarget` must be set before the dialog opens, since `onDateSet` reads it
                // when the user confirms.
                pickTarget = 0;
                showDatePicker();
                break;
            case R.id.endtime:
                pickTarget = 1;
                showDatePicker();
                break;
            // Shows the title-right button and the form, then reloads the absence types.
            case R.id.add:
                titleRightButton.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.VISIBLE);
                typeListView.setVisibility(View.VISIBLE);
                loadAbsenceTypes();
                break;
        }
    }
}
