/*
 * Shows a teacher the students at one exam station, using the exam id and station name passed as
 * intent extras. A single StationStudentsCallBack, built on the first load and reused, fills the
 * shared students list behind the adapter and writes the finished and total counts.
 * Pull-to-refresh and the "action_mark_success" broadcast both rerun that same load. Tapping a row
 * opens SkillYearStudentsActivity for that student, and the select button opens
 * SelectPersonActivity. The scan button opens Scan4OtherActivity only once all four of its
 * permissions are granted, asking for them if needed.
 */
package com.selvabex.osce.activity.skillyear;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.StationStudents;
import com.selvabex.osce.Beans.TeacherStationBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.QRcode.Scan4OtherActivity;
import com.selvabex.osce.activity.SelectPersonActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.adapter.StationStudentsAdapter;
import com.selvabex.osce.network.callback.StationStudentsCallBack;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SkillYear4TeacherActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    private String examId,stationName;
    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView studentList;
    private BaseQuickAdapter adapter;
    /**
     * The same list instance is handed to the adapter and the loader, and the row click indexes it
     * by position, so it must stay the list the adapter is showing.
     */
    private List<StationStudents> students;
    /**
     * Created lazily in loadStudents and kept for the life of the screen, so every reload goes
     * through one callback bound to the same adapter, list and refresh layout.
     */
    private StationStudentsCallBack loader;
    private TextView scanView,selectStudentView;
    private TextView finishedView,totalView;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to
     * requestScanPermissions.
     */
    private static final int PERMISSION_REQUESTS_CAMERA = 1;
    /**
     * Puts the exam id under "eid" and the name under "name", which initViews reads back. The
     * parameter order is name before examId.
     */
    public static void start(Context context, String name,String examId) {
        Intent starter = new Intent(context, SkillYear4TeacherActivity.class);
        starter.putExtra("eid", examId);
        starter.putExtra("name", name);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData because it finds the views that
        // initData wires up and loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_year4_teacher);
        initViews();
        initData();
    }

    /**
     * Returns the one extra action this screen handles; when it arrives, onReceiveBroadcast
     * reloads the student list.
     */
    @Override
    protected List<String> getExtraBroadcastActions() {
        List<String> actions = new ArrayList<>();
        actions.add("action_mark_success");
        return actions;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        loadStudents();
    }

    private void initViews() {
        Intent in = getIntent();
        // Without an intent both fields stay null, so the title and the load request both get
        // null.
        if (in != null) {
            examId = in.getStringExtra("eid");
            stationName = in.getStringExtra("name");
        }
        refreshLayout = findViewById(R.id.refresh);
        studentList = findViewById(R.id.data_list);
        studentList.setBackgroundResource(R.color.BgColor);
        scanView = findViewById(R.id.scan);
        selectStudentView = findViewById(R.id.selectstudent);
        finishedView = findViewById(R.id.finish);
        totalView = findViewById(R.id.unfinish);
        // Uses stationName, so the extras must be read before this call.
        setTitleBar(stationName, "", -1, -1, 0, 4);

        scanView.setOnClickListener(this);
        selectStudentView.setOnClickListener(this);

        // Shown here, before initData starts the first load.
        loadingDialog.show();
    }

    private void initData() {
        students = new ArrayList<>();
        refreshLayout.setupRefreshStyle();
        studentList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StationStudentsAdapter(R.layout.item_skill_year_students, students);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter itemAdapter, View view, int position) {
                // The local variable shadows the field, so the list is reached through the outer
                // instance; position maps straight into it because the adapter shows that same
                // list.
                StationStudents students = SkillYear4TeacherActivity.this.students.get(position);
                // The numeric student id becomes a string by appending an empty string.
                SkillYearStudentsActivity.startActivity(SkillYear4TeacherActivity.this, stationName, "", examId, "", students.getId() + "", 3,null, true);
                playEnterAnimation();
            }
        });
        // Shown by the adapter whenever the list is empty, including after a load that returns no
        // students.
        adapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, "你还没有相关考生", ""));
        studentList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);

        loadStudents();
    }

    private void loadStudents() {
        // The anonymous subclass keeps the base list handling and adds the two counters on top.
        if (loader == null) {
            loader = new StationStudentsCallBack(this, adapter, students, refreshLayout) {
                @Override
                public void handleData(BaseListBean<StationStudents> entity) {
                    super.handleData(entity);
                    if (entity != null) {
                        // The cast expects the entity to be a TeacherStationBean; any other
                        // subclass would throw ClassCastException here.
                        TeacherStationBean temp = (TeacherStationBean) entity;
                        // Appending an empty string turns each count into text before it is set.
                        finishedView.setText(temp.getFinished() + "");
                        totalView.setText(temp.getTotal() + "");
                    }
                }
            };
        }
        // The exam id is the only request parameter, so refreshes and broadcast reloads always
        // fetch the same station list.
        loader.load(true, new String[]{examId});
    }

    @Override
    public void onRefresh() {
        loadStudents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan:
                //打开扫一扫
                requestScanPermissions();
                break;
            case R.id.selectstudent:
                //选择考生
                SelectPersonActivity.start(this, 12, examId, stationName);
                playEnterAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUESTS_CAMERA) {
            // Only the four-permission request from requestScanPermissions uses
            // this code. Indices follow that array: 0 and 1 are location, 2 is camera and 3 is
            // phone state. Any other length, such as an empty array from an interrupted request,
            // shows nothing.
            if (grantResults.length == 4) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    Toast toast = MyApplication.getInstance().getmToast();
                    // The checks run in order and only the first denied group gets a message. For
                    // example, with location and camera both denied, only the location message
                    // shows.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        toast.setText("请打开定位权限");
                    } else if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                        toast.setText("请打开摄像头权限");
                    } else if (grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                        toast.setText("请打开获取手机信息权限");
                    }
                    // The toast comes from the application, so setText replaces whatever it showed
                    // before.
                    toast.show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void requestScanPermissions() {
        // If any one of the four is missing, all four are requested together. This keeps
        // grantResults at four entries in the index order that onRequestPermissionsResult expects.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUESTS_CAMERA);
        } else {
            // When everything is already granted, the scanner opens at once and no permission
            // callback follows.
            openScanner();
        }
    }

    private void openScanner() {
        Scan4OtherActivity.start(this);
        playEnterAnimation();
    }
}
