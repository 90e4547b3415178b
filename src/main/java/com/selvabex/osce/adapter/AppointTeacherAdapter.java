/*
 * Binds person rows for teacher assignment. Each row shows department, period, teacher or assigned
 * students, score and exam status, and its buttons open detail screens or send assign, cancel and
 * exit-exam requests. A batch select mode, switched by toggleSelectMode, marks rows in a
 * caller-owned selected list and keeps an outside counter and check-all icon in step. Before a
 * dialog opens, the tapped row's ids are copied into fields that the dialog callbacks read later.
 * One SelectHospitalDialog is cached and rebuilt only when another kind is needed: batch teacher,
 * single teacher or student picker. After a single assign or cancel succeeds, the hosting
 * DesignationPersonActivity reloads its list.
 */
package com.selvabex.osce.adapter;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.view.F_IOS_Dialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.Person1;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.SimpleBeanExtend;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.AddIdNumberActivity;
import com.selvabex.osce.activity.AssessActivity;
import com.selvabex.osce.activity.DesignationPersonActivity;
import com.selvabex.osce.activity.MySingleEvaluateActivity;
import com.selvabex.osce.activity.OnLineExamDetailActivity;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.PersonCallback;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * mData is the displayed list from BaseQuickAdapter, while selection lives in a separate list
 * tested with contains and remove, so Person1 equality decides which rows count as selected.
 */
public class AppointTeacherAdapter extends BaseQuickAdapter<Person1, BaseViewHolder> {

    /**
     * Owned by the caller and changed in place by row taps, selectAll and showDesignateDialog; a
     * row is selected exactly when this list contains it.
     */
    private List<Person1> selectedList;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    /**
     * Non-null only while select mode is on; convert and toggleSelectMode test it, and isAllScored
     * sets its image.
     */
    private ImageView checkIcon;
    private RecyclerView recyclerView;
    private TextView countView;
    /**
     * Reused while selectDialogType stays the same; opening a different kind of dialog replaces
     * it.
     */
    private SelectHospitalDialog selectDialog;
    /**
     * These row fields are copied from the last row whose appoint button was tapped; the
     * single-teacher, cancel and student dialogs read them when their requests run, not when the
     * dialogs were built.
     */
    private String cycleId;
    private String planId;
    private String year;
    private String month;
    private String personId;
    private int monthType;
    private String deptId;
    private String selectedId;
    /**
     * 0 until a dialog is made, then 1 for the batch teacher dialog, 2 for the single teacher
     * dialog and 3 for the student dialog.
     */
    private int selectDialogType;

    public AppointTeacherAdapter(int layoutId, List<Person1> data, List<Person1> selectedList) {
        super(layoutId, data);
        this.selectedList = selectedList;
    }

    // Switches the list between batch selection mode and normal mode
    public void toggleSelectMode(ImageView imageView, RecyclerView recyclerView, TextView countView) {
        // Leaving select mode keeps selectedList as it is, so entering again shows the same marks.
        if (checkIcon != null) {
            exitSelectMode();
        } else if (itemClickListener != null) {
            setCheckIcon(imageView);
        } else {
            // With a null recyclerView no listener is installed, so the next call takes this
            // branch again.
            initSelectMode(imageView, recyclerView, countView);
        }
        // Every row is rebound so each switches between the check icon and the appoint button.
        notifyDataSetChanged();
    }

    private void initSelectMode(ImageView imageView, RecyclerView recyclerView, TextView countView) {
        checkIcon = imageView;
        this.recyclerView = recyclerView;
        this.countView = countView;
        if (this.recyclerView != null) {
            itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The listener stays installed after leaving select mode, so this guard turns
                    // taps into no-ops there.
                    if (checkIcon != null) {
                        Person1 person = mData.get(position);
                        // Rows with a special role id or without a teacher name cannot be toggled
                        // by tapping.
                        if (TidUtil.isSpecialTid(person.getRoleid()) || person.getTeachername() == null)
                            return;
                        if (selectedList.contains(person)) selectedList.remove(person);
                        else selectedList.add(person);
                        // The counter and check-all icon are refreshed first, then only the tapped
                        // row is rebound.
                        updateCount(selectedList.size());
                        adapter.notifyItemChanged(position);
                    }
                }
            };
            setOnItemClickListener(itemClickListener);
        }
    }

    private void exitSelectMode() {
        checkIcon = null;
    }

    private void setCheckIcon(ImageView imageView) {
        checkIcon = imageView;
    }

    private void updateCheckIcon(boolean checkAll) {
        if (checkIcon == null)
            return;
        if (checkAll)
            checkIcon.setImageResource(R.mipmap.kaoti_icon_xx_right);
        else checkIcon.setImageResource(R.mipmap.kaoti_icon_xx_null);
    }

    /**
     * Returns true when every row not in selectedList has a non-empty score; selected rows are
     * skipped, so rows A (selected, no score) and B (score "80") give true, and an empty list
     * gives true. The check-all icon is set to checked or empty to match the result.
     */
    public boolean isAllScored() {
        for (int i = 0; i < mData.size(); i++) {
            Person1 person = mData.get(i);
            if (selectedList.contains(person))
                continue;
            if (StringUtils.isEmpty(person.getScore())) {
                updateCheckIcon(false);
                return false;
            }
        }
        updateCheckIcon(true);
        return true;
    }

    /**
     * Selecting adds each row that is not yet selected, has no special role id and has a null
     * teacher name. Deselecting removes every displayed row but leaves other entries the caller
     * put in the list. Both then rebind all rows and refresh the counter.
     */
    public void selectAll(boolean selectAll) {
        if (selectAll) {
            for (int i = 0; i < mData.size(); i++) {
                Person1 person = mData.get(i);
                if (selectedList.contains(person))
                    continue;
                if (TidUtil.isSpecialTid(person.getRoleid()) || person.getTeachername() != null)
                    continue;
                selectedList.add(person);
            }
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < mData.size(); i++) {
                Person1 person = mData.get(i);
                selectedList.remove(person);
            }
            notifyDataSetChanged();
        }
        updateCount(selectedList.size());
    }

    /**
     * Needs the countView stored when select mode was first entered; isAllScored runs first so the
     * check-all icon follows each change.
     */
    public void updateCount(int count) {
        isAllScored();
        countView.setText(count + "");
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final Person1 person) {
        SimpleDraweeView imageView = (SimpleDraweeView) viewHolder.getView(R.id.pic);
        ImageLoader.loadImageSimple(person.getPic(), imageView, true);
        // One listener per bound row, capturing that row's person and dispatching on the id of the
        // tapped view.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.daliy:
                        AssessActivity.start(mContext, person.getName(), person.getId(), person.getYear(),
                                person.getMonth(), person.getPlanid(), person.getCycleid());
                        break;
                    case R.id.idnumber:
                        AddIdNumberActivity.start(mContext, person.getName(), person.getId(),
                                person.getYear(), person.getMonth(), person.getPlanid(), person.getCycleid());
                        break;
                    case R.id.progress:
                        MySingleEvaluateActivity.start(mContext, person.getYear(),
                                person.getMonth(), person.getMonthtype() + "", person.getPlanid(),
                                person.getCycleid(), person.getId());
                        break;
                    case R.id.showschedule:
                        // Status "2" opens the exam detail for the row; any other status sends an
                        // exit-exam application instead.
                        if ("2".equals(person.getStatus())) {
                            OnLineExamDetailActivity.startByIds(mContext, person.getExamid(), person.getId());
                        } else
                            ApiRequests.applyExitExam(person.getYear(), person.getMonth(), person.getPlanid(),
                                    person.getCycleid(), person.getId(), person.getMonthtype() + "",
                                    new MessageFinishCallback(mContext, true));
                        break;
                    case R.id.appointteacher:
                        // Role-assigned rows open the student picker with this row's id as
                        // selectedId; other rows either cancel or assign a teacher for this row.
                        if (isRoleAssigned(person)) {
                            year = person.getYear();
                            month = person.getMonth();
                            selectedId = person.getId();
                            deptId = person.getDeptid();
                            showStudentDialog();
                        } else {
                            cycleId = person.getCycleid();
                            planId = person.getPlanid();
                            year = person.getYear();
                            month = person.getMonth();
                            personId = person.getId();
                            monthType = person.getMonthtype();
                            // A non-empty teacher name means a teacher is already set, so the tap
                            // asks to cancel instead of opening the teacher list.
                            if (!StringUtils.isEmpty(person.getTeachername())) {
                                showCancelConfirm();
                            } else {
                                showTeacherDialog();
                            }
                        }

                        break;
                }
            }
        };
        boolean roleAssigned = isRoleAssigned(person);
        // A student with a teacher shows score and study actions
        boolean showScore = !StringUtils.isEmpty(person.getTeachername()) && !roleAssigned;
        // In BaseViewHolder, setGone(id, true) shows a view and false hides it; status starts
        // hidden and is shown again only for a scored row below.
        viewHolder.setText(R.id.name, person.getName()).setText(R.id.number, "(" + person.getGonghao() + ")")
                .setText(R.id.department, person.getDept()).setGone(R.id.score, showScore).setGone(R.id.line, showScore)
                .setGone(R.id.idnumber, showScore).setGone(R.id.daliy, showScore).setGone(R.id.progress, showScore)
                .setGone(R.id.showschedule, showScore).setGone(R.id.status, false);
        viewHolder.getView(R.id.progress).setOnClickListener(onClickListener);
        viewHolder.getView(R.id.idnumber).setOnClickListener(onClickListener);
        viewHolder.getView(R.id.daliy).setOnClickListener(onClickListener);
        viewHolder.getView(R.id.showschedule).setOnClickListener(onClickListener);
        viewHolder.getView(R.id.appointteacher).setOnClickListener(onClickListener);
        // The appoint button's label follows showScore: the cancel text when a teacher is set, the
        // appoint text otherwise.
        if (showScore) {
            viewHolder.setText(R.id.appointteacher, "取消带教");
        } else {
            viewHolder.setText(R.id.appointteacher, "指定带教");
        }
        // Status "1" gets the red apply-for-exit-exam look and "2" the green view-schedule look,
        // matching the two click paths above.
        if ("1".equals(person.getStatus())) {
            viewHolder.setText(R.id.showschedule, "申请出科考")
                    .setTextColor(R.id.showschedule, mContext.getResources().getColor(R.color.RedColor))
                    .setBackgroundRes(R.id.showschedule, R.drawable.border_circle_red);
        } else if ("2".equals(person.getStatus())) {
            viewHolder.setText(R.id.showschedule, "查看考试安排")
                    .setTextColor(R.id.showschedule, mContext.getResources().getColor(R.color.green))
                    .setBackgroundRes(R.id.showschedule, R.drawable.border_circle_green1);
        }
        // This overrides the showScore visibility set above: the schedule button shows whenever
        // desc is non-empty and not "0/0".
        if (StringUtils.isEmpty(person.getDesc()) || "0/0".equals(person.getDesc())) {
            viewHolder.setGone(R.id.showschedule, false);
        } else {
            viewHolder.setGone(R.id.showschedule, true);
        }
        // desc is shown alone when it equals the applied text; otherwise it gets the completion
        // prefix, so "3/5" is shown after that prefix.
        if ("已经申请出科考".equals(person.getDesc())) {
            viewHolder.setText(R.id.progress, person.getDesc());
        } else {
            viewHolder.setText(R.id.progress, "完成度" + person.getDesc());
        }
        // The time and changable views take three layouts: role-assigned rows list students, rows
        // without a teacher show period, base and level, and rows with a teacher show the teacher
        // and score.
        if (roleAssigned) {
            StringBuilder students = new StringBuilder();
            List<SimpleBean> simpleBeen = person.getStudents();
            for (SimpleBean simpleBean : simpleBeen) {
                students.append(simpleBean.getName()).append(",");
            }
            String studentString = "无";
            if (students.length() > 0) {
                // The trailing comma is cut and the count appended, so students A and B give
                // "A,B2人"; an empty list keeps "无".
                studentString = students.substring(0, students.length() - 1) + simpleBeen.size() + "人";
            }
            viewHolder.setText(R.id.time, person.getRole()).setText(R.id.changable1, "带教学生: ").setText(R.id.changable2, studentString);
        } else if (StringUtils.isEmpty(person.getTeachername())) {
            viewHolder.setText(R.id.time, person.getYear() + "年" + person.getMonth() + "月")
                    .setText(R.id.changable1, person.getBase())
                    .setText(R.id.changable2, StringUtils.isEmpty(person.getLevel()) ? "" : person.getLevel() + "级");
        } else {
            viewHolder.setText(R.id.time, person.getYear() + "年" + person.getMonth() + "月")
                    .setText(R.id.changable1, "带教老师: ").setText(R.id.changable2, person.getTeachername());
            TextView textView = (TextView) viewHolder.getView(R.id.score);
            // A scored row shows a bold green score and the status view; an unscored row shows the
            // not-issued text in normal style and hides status.
            if (!StringUtils.isEmpty(person.getScore())) {
                textView.setText(person.getScore() + "分");
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(mContext.getResources().getColor(R.color.green));
                viewHolder.setGone(R.id.status, true);
            } else {
                textView.setText("未发放");
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(mContext.getResources().getColor(R.color.TextColor));
                viewHolder.setGone(R.id.status, false);
            }
        }

        // In select mode the check icon takes the place of the appoint button, showing whether
        // this row is in selectedList.
        if (checkIcon != null) {
            viewHolder.setGone(R.id.icon, true).setGone(R.id.appointteacher, false);
            if (selectedList.contains(person))
                viewHolder.setImageResource(R.id.icon, R.mipmap.kaoti_icon_xx_right);
            else viewHolder.setImageResource(R.id.icon, R.mipmap.kaoti_icon_xx_null);
        } else {
            viewHolder.setGone(R.id.icon, false).setGone(R.id.appointteacher, true);
        }
    }

    private boolean isRoleAssigned(Person1 person) {
        return TidUtil.isSpecialTid(person.getRoleid());
    }

    // Assigns the chosen teacher to every selected student
    public void showDesignateDialog() {
        // The dialog is rebuilt when none exists or the cached one is another kind; otherwise the
        // same dialog and its listener are shown again.
        if (selectDialog == null || selectDialogType != 1) {
            selectDialogType = 1;
            selectDialog = new SelectHospitalDialog(mContext, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The picked item's uid is sent in one request per selected person, each with
                    // that person's own cycle, plan, year and month plus the dialog's month;
                    // selectedList is then emptied.
                    SimpleBean hospital = (SimpleBean) selectDialog.getItems().get(position);
                    for (Person1 person : selectedList) {
                        ApiRequests.appointTeacher(new MessageFinishCallback(mContext, true),
                                person.getCycleid(), person.getPlanid(),
                                person.getYear(), person.getMonth(), hospital.getUid(), person.getId(),
                                selectDialog.getSelectedMonth());
                    }
                    selectedList.clear();
                    selectDialog.dismiss();
                }
            }, "请选择带教老师", ((BaseActivity) mContext).createNoDataView(-1, null, null), Gravity.CENTER,
                    R.color.TextColor, 15) {
                @Override
                public void onShown() {
                }
            };
            selectDialog.setMonthVisibility(0);
        }
        selectDialog.showAndLoad(true);
    }

    private void showTeacherDialog() {
        if (selectDialog == null || selectDialogType != 2) {
            selectDialogType = 2;
            // persons is shared by the list adapter and the callback, so the callback's clear and
            // addAll change what the list shows.
            final List<Person> persons = new ArrayList<>();
            BaseQuickAdapter recyclerAdapter = new BaseQuickAdapter<Person, BaseViewHolder>(R.layout.item_textview, persons) {
                @Override
                protected void convert(BaseViewHolder holder, Person person) {
                    holder.setText(R.id.text1, person.getTeachername());
                    TextView textView = (TextView) holder.getView(R.id.text1);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(mContext.getResources().getColor(R.color.TextColor));
                    textView.setTextSize(15);
                }
            };
            PersonCallback personCallback = new PersonCallback(mContext, persons, recyclerAdapter) {
                @Override
                public void onSuccess(BaseListBean<Person> baseBean) {
                    items.clear();
                    // A response without data leaves the list empty rather than keeping old
                    // teachers.
                    if (StringUtils.hasData(baseBean))
                        items.addAll(baseBean.getData());
                    listAdapter.setNewData(items);
                }
            };
            selectDialog = new SelectHospitalDialog(mContext, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The stored row fields are read at tap time, so the request targets the last
                    // row whose appoint button was tapped; a successful response reloads the page
                    // list.
                    Person teacher = (Person) selectDialog.getAdapter().getData().get(position);
                    ApiRequests.appointTeacher(new MessageFinishCallback(mContext, true) {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            super.onSuccess(baseBean);
                            refreshAfterAssign();
                        }
                    }, cycleId, planId, year, month, teacher.getUid() + "",
                            personId, selectDialog.getSelectedMonth());
                    selectDialog.dismiss();
                }
            }, "请选择带教老师", recyclerAdapter, personCallback, ((BaseActivity) mContext).createNoDataView(-1, null, null)) {
                @Override
                public void onShown() {
                    // Teachers are requested for the cycleId current when the dialog is shown,
                    // through the PersonCallback given as its data source.
                    ApiRequests.getTeachers((PersonCallback) getDataSource(), cycleId);
                }
            };
            selectDialog.setMonthVisibility(0);
        }
        selectDialog.showAndLoad(true);

    }

    private void showCancelConfirm() {
        F_IOS_Dialog.showAlertDialogChoose(mContext, "提示",
                "确认取消?", "否", "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button sends the cancel request for the stored row and
                        // reloads the page on success; the positive button only closes the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                ApiRequests.cancelTeacher(new MessageFinishCallback(mContext, true) {
                                    @Override
                                    public void onSuccess(BaseBean baseBean) {
                                        super.onSuccess(baseBean);
                                        refreshAfterAssign();
                                    }
                                }, cycleId, planId, year, month,
                                        personId, monthType);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                        }
                    }

                }, -1, -1, -1, -1);
    }

    // Lets a role-assigned teacher pick students; the dialog stays open for several picks
    private void showStudentDialog() {
        if (selectDialog == null || selectDialogType != 3) {
            selectDialogType = 3;
            selectDialog = new SelectHospitalDialog(mContext, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                    // The dialog stays open after a pick; selectedId goes where the teacher uid
                    // goes in the other assign calls, with the student's own cycle and plan ids
                    // and the stored year and month.
                    final SimpleBeanExtend residentOnRole = (SimpleBeanExtend) selectDialog.getAdapter().getData().get(position);
                    MessageFinishCallback callback = new MessageFinishCallback(mContext, true) {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            super.onSuccess(baseBean);
                            // Only a response reporting success marks the student as selected, and
                            // just that item is rebound.
                            if (baseBean.isSuccess()) {
                                residentOnRole.setSelect(true);
                                selectDialog.getAdapter().notifyItemChanged(position);
                            }
                        }
                    };
                    ApiRequests.appointTeacher(callback, residentOnRole.getCycleid(),
                            residentOnRole.getPlanid(), year, month, selectedId, residentOnRole.getId(),
                            selectDialog.getSelectedMonth());
                }
            }, "请选择学生", ((BaseActivity) mContext).createNoDataView(-1, null, null),
                    Gravity.CENTER, R.color.TextColor, 15) {
                @Override
                public void onShown() {
                    // Students are loaded for the department, year and month stored from the
                    // tapped teacher row.
                    ApiRequests.getStudents(deptId, year, month, getDataSource());
                }
            };
            selectDialog.setMonthVisibility(0);
        }
        selectDialog.showAndLoad(true);
    }

    /**
     * mContext must be a DesignationPersonActivity here, and a BaseActivity for the dialogs, or the
     * casts throw.
     */
    private void refreshAfterAssign() {
        ((DesignationPersonActivity) mContext).reloadPageList();
    }

}
