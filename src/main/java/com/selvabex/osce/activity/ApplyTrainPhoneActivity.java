/*
 * Collects a training application from one form screen and, after a confirmation dialog, sends it
 * through ApiRequests.applyTrain. Every tap on the form goes through onClick. Depending on the
 * view, it sets the train type, opens the score dialog, starts a picker activity for a file or a
 * group of people, or opens one of two room dialogs. Picker activities report back through
 * onActivityResult, which fills the matching text view and id field. The shown text lives in the
 * views and the chosen ids live in String fields, which submitTrain reads together with the
 * inherited start and end time values. The room list opens only after a room type and both times
 * are chosen, and each dialog is built on first use and then reused.
 */
package com.selvabex.osce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.RoomListBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.RoomSelectAdapter;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.RoomCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.ConfirmDialog;
import com.selvabex.osce.weight.ScoreDialog;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;

/**
 * Extends BaseApplyActivity and uses its startTimeValue, endTimeValue, listAdapter,
 * titleRightButton, showToast and createNoDataView; the activity is also the click listener for
 * every form view.
 */
public class ApplyTrainPhoneActivity extends BaseApplyActivity {
    private EditText nameEdit2;
    private TextView theoryButton;
    private TextView skillButton;
    private TextView forTeacherView;
    private TextView forStudentsView;
    private TextView forDudaoView;
    private TextView teachersView;
    private TextView dudaoView;
    private TextView studentsView2;
    private TextView teacherScoreView;
    private TextView dudaoScoreView;
    private TextView studentsScoreView;
    private TextView teacherCountView, dudaoCountView, studentCountView;
    /**
     * Holds "1" for skill or "2" for theory once selectTrainType runs; it stays null until then,
     * and submitTrain rejects that.
     */
    private String trainType;
    private String forTeacherId;
    private String forStudentsId;
    private String forDudaoId;
    /**
     * teacherIds, dudaoIds and studentIds2 come from the "ids" extra sent back by
     * SelectPersonActivity; teacherIds and studentIds2 are required at submit, while dudaoIds may
     * stay null.
     */
    private String teacherIds;
    private String dudaoIds;
    private String studentIds2;
    /**
     * Each score id is the tag of the view tapped in ScoreDialog.
     */
    private String teacherScoreId;
    private String dudaoScoreId;
    private String studentsScoreId;
    /**
     * Copy of the id for the score field being edited, passed to ScoreDialog.selectScore.
     */
    private String currentScoreId;
    // 1: teacher score, 2: dudao score, 3: students score
    private int scoreType;

    private SelectHospitalDialog roomTypePicker;
    private TextView roomTypeView;
    /**
     * Set when a room type is picked; the room list refuses to open while it is empty, and each
     * room load reads its current value.
     */
    private String roomTypeId;
    private TextView roomNameView;
    /**
     * Comma-joined ids of the selected rooms, rebuilt after every toggle; it is an empty string
     * when nothing is selected.
     */
    private String roomIds;
    private SelectHospitalDialog roomPicker;
    private RoomCallback roomLoader;
    private BaseQuickAdapter roomAdapter;
    /**
     * rooms is the list the adapter shows and the list RoomCallback is given to fill;
     * selectedRooms holds the tapped available rooms and is shared with the adapter.
     */
    private ArrayList<RoomListBean.Room> rooms;
    private ArrayList<RoomListBean.Room> selectedRooms;
    private ScoreDialog scorePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_train_phone);
        // initViews must follow setContentView because it looks up views in that layout; initData
        // does nothing in this class.
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        // The base setup runs first; titleRightButton, registered at the end of this method, is an
        // inherited field.
        super.initViews();
        setTitleBar("申请培训", "提交", -1, -1, 0, 0);

        nameEdit2 = (EditText) findViewById(R.id.name);
        theoryButton = (TextView) findViewById(R.id.theory);
        skillButton = (TextView) findViewById(R.id.skill);
        forTeacherView = (TextView) findViewById(R.id.forteacher);
        forStudentsView = (TextView) findViewById(R.id.forstudents);
        forDudaoView = (TextView) findViewById(R.id.fordudao);
        teachersView = (TextView) findViewById(R.id.teachers);
        dudaoView = (TextView) findViewById(R.id.dudao);
        studentsView2 = (TextView) findViewById(R.id.students);
        teacherScoreView = (TextView) findViewById(R.id.teacherscore);
        dudaoScoreView = (TextView) findViewById(R.id.dudaoscore);
        studentsScoreView = (TextView) findViewById(R.id.studentsscore);
        roomTypeView = (TextView) findViewById(R.id.roomtype);
        roomNameView = (TextView) findViewById(R.id.roomname);
        teacherCountView = (TextView) findViewById(R.id.count1);
        dudaoCountView = (TextView) findViewById(R.id.count2);
        studentCountView = (TextView) findViewById(R.id.count3);

        theoryButton.setOnClickListener(this);
        skillButton.setOnClickListener(this);
        forTeacherView.setOnClickListener(this);
        forStudentsView.setOnClickListener(this);
        forDudaoView.setOnClickListener(this);
        teachersView.setOnClickListener(this);
        dudaoView.setOnClickListener(this);
        studentsView2.setOnClickListener(this);
        teacherScoreView.setOnClickListener(this);
        dudaoScoreView.setOnClickListener(this);
        studentsScoreView.setOnClickListener(this);
        roomTypeView.setOnClickListener(this);
        roomNameView.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.starttime:
            case R.id.endtime:
                // Taps on the start and end time views are handed to the base handler; this class
                // registers no listener on those two views itself.
                super.onClick(v);
                break;
            case R.id.theory:
                // The number passed becomes trainType: 2 for theory, 1 for skill.
                selectTrainType(2);
                break;
            case R.id.skill:
                selectTrainType(1);
                break;
            case R.id.teacherscore:
                // The shared ScoreDialog listener reads scoreType to choose which field gets the
                // pick, so it must be set before the dialog opens.
                scoreType = 1;
                currentScoreId = teacherScoreId;
                showScorePicker();
                break;
            case R.id.dudaoscore:
                scoreType = 2;
                currentScoreId = dudaoScoreId;
                showScorePicker();
                break;
            case R.id.studentsscore:
                scoreType = 3;
                currentScoreId = studentsScoreId;
                showScorePicker();
                break;
            case R.id.forteacher:
                // The first argument is the resultCode that onActivityResult matches (1 teacher, 2
                // students, 3 dudao); all three launches share request code 100.
                ShowExcelActivity.startForResult(this, 1, 2, forTeacherId, 100);
                break;
            case R.id.forstudents:
                ShowExcelActivity.startForResult(this, 2, 2, forStudentsId, 100);
                break;
            case R.id.fordudao:
                ShowExcelActivity.startForResult(this, 3, 2, forDudaoId, 100);
                break;
            case R.id.teachers://参训老师
                // Person pickers share request code 101 and use kinds 2 for teachers, 4 for
                // students and 3 for dudao; onActivityResult matches these same numbers as
                // resultCodes.
                SelectPersonActivity.startForResult(this, 2, null, 101);
                break;
            case R.id.students://参训学生
                SelectPersonActivity.startForResult(this, 4, null, 101);
                break;
            case R.id.dudao://参训督导
                SelectPersonActivity.startForResult(this, 3, null, 101);
                break;
            case R.id.roomtype:
                showRoomPicker(1);
                break;
            case R.id.roomname:
                showRoomPicker(2);
                break;
            case R.id.btn_title_right:
                showConfirmDialog();
                break;

            default:
                break;
        }

    }

    private void selectTrainType(int type) {
        // Stored as text, so 2 becomes "2". Only 1 and 2 restyle the buttons: the chosen one gets
        // the red circle and white text, the other the gray circle and hint color.
        trainType = "" + type;
        if (type == 1) {
            skillButton.setBackgroundResource(R.drawable.circle_red);
            skillButton.setTextColor(getResources().getColor(R.color.white));
            theoryButton.setBackgroundResource(R.drawable.circle_gray2);
            theoryButton.setTextColor(getResources().getColor(R.color.HintColor));
        } else if (type == 2) {
            theoryButton.setBackgroundResource(R.drawable.circle_red);
            theoryButton.setTextColor(getResources().getColor(R.color.white));
            skillButton.setBackgroundResource(R.drawable.circle_gray2);
            skillButton.setTextColor(getResources().getColor(R.color.HintColor));
        }
    }

    // requestCode 100: excel selection, 101: person selection; resultCode tells which field
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match; a cancelled picker returns RESULT_CANCELED (0), which matches no
        // branch, so nothing changes. File pickers send "id" and "name", while person pickers send
        // "ids", "names" and "count".
        if (requestCode == 100 && resultCode == 1) {
            forTeacherId = data.getStringExtra("id");
            forTeacherView.setText(data.getStringExtra("name"));
        } else if (requestCode == 100 && resultCode == 2) {
            forStudentsId = data.getStringExtra("id");
            forStudentsView.setText(data.getStringExtra("name"));
        } else if (requestCode == 100 && resultCode == 3) {
            forDudaoId = data.getStringExtra("id");
            forDudaoView.setText(data.getStringExtra("name"));
        } else if (requestCode == 101 && resultCode == 2) {
            teachersView.setText(data.getStringExtra("names"));
            teacherIds = data.getStringExtra("ids");
            teacherCountView.setText(data.getStringExtra("count"));
        } else if (requestCode == 101 && resultCode == 3) {
            dudaoView.setText(data.getStringExtra("names"));
            dudaoIds = data.getStringExtra("ids");
            dudaoCountView.setText(data.getStringExtra("count"));
        } else if (requestCode == 101 && resultCode == 4) {
            studentsView2.setText(data.getStringExtra("names"));
            studentIds2 = data.getStringExtra("ids");
            studentCountView.setText(data.getStringExtra("count"));
        }
    }

    private void showRoomPicker(int pickerFor) {
        if (pickerFor == 1) {
            // Built once and reused; its onShown requests the train types again each time it is
            // called.
            if (roomTypePicker == null) {
                roomTypePicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                        // The item is read from the dialog's own list, so the cast assumes
                        // loadTrainTypes filled it with SimpleBean entries.
                        SimpleBean item = (SimpleBean) roomTypePicker.getItems().get(i);
                        roomTypeView.setText(item.getName());
                        roomTypeId = item.getId();
                        roomTypePicker.dismiss();
                    }
                }, "选择实训室类型", createNoDataView(-1, null, null)) {
                    @Override
                    public void onShown() {
                        ApiRequests.loadTrainTypes(getDataSource());
                    }
                };
            }
            roomTypePicker.showAndLoad(false);
        } else if (pickerFor == 2) {
            // Rooms are loaded by type, so a type must be chosen before the list is built or
            // loaded.
            if (StringUtils.isEmpty(roomTypeId)) {
                showToast("请先选择实训室类型");
                return;
            }

            // The list, adapter and RoomCallback are created along with the dialog and share the
            // same rooms list, so what the callback fills is what the adapter shows.
            if (roomPicker == null) {
                rooms = new ArrayList<>();
                selectedRooms = new ArrayList<>();
                roomAdapter = new RoomSelectAdapter(R.layout.item_textview, rooms, selectedRooms);
                roomAdapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, "没有可用的实训室", ""));
                roomLoader = new RoomCallback(this, rooms, roomAdapter);
                roomPicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                        RoomListBean.Room item = (RoomListBean.Room) rooms.get(i);
                        // An unavailable room only triggers a toast and never enters the
                        // selection.
                        if (!item.isAvailable()) {
                            showToast("该房间不可用");
                            return;
                        }

                        // toggle selection of the tapped room
                        if (selectedRooms.contains(item)) {
                            selectedRooms.remove(item);
                        } else {
                            selectedRooms.add(item);
                        }
                        // Only the tapped row is redrawn, so it can show its new selected state.
                        roomAdapter.notifyItemChanged(i);
                        // Both strings are rebuilt from the whole selection each time. For
                        // example, rooms numbered 101 and 203 with ids 7 and 9 give the text
                        // "101,203" and roomIds "7,9" once the trailing comma is cut.
                        StringBuilder showValue = new StringBuilder();
                        StringBuilder hiddenValue = new StringBuilder();
                        if (!StringUtils.isEmpty(selectedRooms)) {
                            for (RoomListBean.Room selection : selectedRooms) {
                                showValue.append(selection.getRoomnumber()).append(",");
                                hiddenValue.append(selection.getRoomid()).append(",");
                            }
                        }
                        if (showValue.length() > 0) {
                            roomNameView.setText(showValue.substring(0, showValue.length() - 1));
                            roomIds = hiddenValue.substring(0, hiddenValue.length() - 1);
                        } else {
                            roomNameView.setText("");
                            roomIds = "";
                        }
                    }
                }, "选择实训室", roomAdapter, roomLoader, null) {
                    @Override
                    public void onShown() {
                        // The current type and times are read at each show, so changing them
                        // between opens affects the next load; the loader also receives the time
                        // range.
                        roomLoader.setTimeRange(startTimeValue, endTimeValue);
                        ApiRequests.loadRooms(roomTypeId, startTimeValue, endTimeValue, (RoomCallback) getDataSource());
                    }
                };
            }
            // The check runs after the dialog is built but before it is shown, so missing times
            // only produce a toast and nothing loads until both exist.
            if (StringUtils.isEmpty(startTimeValue) || StringUtils.isEmpty(endTimeValue)) {
                showToast("请选择时间");
                return;
            }
            roomPicker.showAndLoad(true);

        }
    }

    //选择评分
    private void showScorePicker() {
        // One dialog serves all three score fields; its listener reads scoreType when a score is
        // tapped, not when the dialog was built.
        if (scorePopup == null) {
            scorePopup = new ScoreDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's text becomes the shown label and its tag becomes the
                    // stored id.
                    TextView source = (TextView) v;
                    scorePopup.dismiss();
                    switch (scoreType) {
                        case 1:
                            teacherScoreView.setText(source.getText());
                            teacherScoreId = (String) source.getTag();
                            break;
                        case 2:
                            dudaoScoreView.setText(source.getText());
                            dudaoScoreId = (String) source.getTag();
                            break;
                        case 3:
                            studentsScoreView.setText(source.getText());
                            studentsScoreId = (String) source.getTag();
                            break;
                    }
                }
            });
        }
        // Each time, the stored id of the chosen field goes to selectScore; it is null for a field
        // not yet scored.
        scorePopup.selectScore(currentScoreId);
    }

    private void submitTrain() {
        // The name is trimmed but not required, and it is sent even when empty.
        String name = nameEdit2.getText().toString().trim();
        // Checks run in this order and stop at the first failure with a toast: type, start time,
        // end time, rooms, teachers, students. The file ids, dudaoIds and the scores may be null.
        if (StringUtils.isEmpty(trainType)) {
            showToast("请选择培训类型");
            return;
        }
        if (StringUtils.isEmpty(startTimeValue)) {
            showToast("请选择开始时间");
            return;
        }
        if (StringUtils.isEmpty(endTimeValue)) {
            showToast("请选择结束时间");
            return;
        }
        if (StringUtils.isEmpty(roomIds)) {
            showToast("请选择使用房间");
            return;
        }
        if (StringUtils.isEmpty(teacherIds)) {
            showToast("请选择培训老师");
            return;
        }
        if (StringUtils.isEmpty(studentIds2)) {
            showToast("请选择参与学生");
            return;
        }
        // The inherited callback is created on the first submit and reused afterwards.
        if (listAdapter == null) {
            listAdapter = new MessageFinishCallback(this, true, true);
        }
        // isDone works as an in-flight guard. It is set to false before the request and this class
        // never sets it back, so a repeated tap is ignored until something else marks it done.
        if (!listAdapter.isDone()) {
            return;
        }
        listAdapter.setDone(false);
        // The argument order differs from the field order: forDudaoId comes after the three score
        // ids, just before roomIds.
        ApiRequests.applyTrain(name, trainType, startTimeValue, endTimeValue, forTeacherId, forStudentsId, teacherIds, dudaoIds, studentIds2, teacherScoreId, dudaoScoreId, studentsScoreId, forDudaoId, roomIds, listAdapter);
    }

    private ConfirmDialog confirmDialog;
    private ConfirmDialog.Builder confirmDialogBuilder;

    private void showConfirmDialog() {
        // The dialog and its builder are made once; later taps only show the same dialog.
        if (confirmDialog == null) {
            confirmDialogBuilder = new ConfirmDialog.Builder(this);
            confirmDialogBuilder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any button closes the dialog, but only the one with id confirm calls
                    // submitTrain, which still runs its own checks.
                    confirmDialog.dismiss();
                    if (v.getId() == R.id.confirm) {
                        submitTrain();
                    }
                }
            });
            confirmDialog = confirmDialogBuilder.create();
            confirmDialogBuilder.setContent("确认申请?");
            confirmDialogBuilder.setConfirmText("确认");
            confirmDialogBuilder.setCancelText("取消");
        }
        confirmDialog.show();
    }

    /**
     * initData is an empty hook; onCreate calls it after initViews.
     */
    @Override
    protected void initData() {
    }

}
