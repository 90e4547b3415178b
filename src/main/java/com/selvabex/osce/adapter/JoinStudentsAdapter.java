/*
 * Binds the students that can be evaluated and switches between two click modes. When
 * selectAllIcon is null, a click on an unscored student fills the shared EvaluateParams and opens
 * Evaluate2Activity. When selectAllIcon is set, a click adds the student to or removes it from the
 * caller's selectedStudents list, then the row and the count view are refreshed. Students with a
 * score above -1 are already scored and ignore clicks in both modes. toggleSelectMode must run
 * before showSelectedCount or selectAll, because it sets countView.
 */
package com.selvabex.osce.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.Evaluate2Activity;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

/**
 **  学生列表
 */

public class JoinStudentsAdapter extends BaseQuickAdapter<JoinStudents, BaseViewHolder> {
    /**
     * Passed in by the caller and changed in place, so the caller sees every selection change.
     */
    private List<JoinStudents> selectedStudents;
    /**
     * Acts as the mode flag: null means evaluate mode, non-null means multi-select mode.
     */
    private ImageView selectAllIcon;
    private TextView countView;
    private RecyclerView recyclerView;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private EvaluateParams evaluateParams;

    public JoinStudentsAdapter(int layoutResId, List<JoinStudents> data,List<JoinStudents> selectedStudents,EvaluateParams param) {
        super(layoutResId, data);
        this.selectedStudents = selectedStudents;
        this.evaluateParams = param;
    }

    /**
     * The first call sets up the views and the click listener. After that, calls toggle the icon
     * between unbound and bound, so the listener is created only once. If recyclerView was null,
     * no listener is made, and the next non-clearing call runs the setup again.
     */
    public void toggleSelectMode(ImageView iconView,RecyclerView recyclerView,TextView countView){
        if(selectAllIcon != null){
            clearSelectAllIcon();
        }else if(itemClickListener != null){
            bindSelectAllIcon(iconView);
        }else {
            initSelectMode(iconView,recyclerView,countView);
        }
        notifyDataSetChanged();
    }

    private void initSelectMode(ImageView iconView,RecyclerView recyclerView,TextView countView){
        selectAllIcon = iconView;
        this.recyclerView = recyclerView;
        this.countView = countView;
        if(this.recyclerView != null){
            itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if(selectAllIcon == null){
                        // `position` indexes mData directly, so it must line up with the adapter's
                        // data.
                        JoinStudents student = mData.get(position);
                        if(student.getScore() > -1){
                            //已经评过分此处不能再评分
                            return;
                        }
                        // The same EvaluateParams object is changed for each clicked student. Its
                        // position lets the result for request code 104 be matched back to this
                        // row. mContext must be a BaseActivity for the cast to succeed.
                        if(evaluateParams != null){
                            evaluateParams.setDesc2(student.getName());
                            evaluateParams.setEvaluatedId(student.getId()+"");
                            evaluateParams.setPosition(position);
                        }
                        Evaluate2Activity.startEvaluateForResult((BaseActivity) mContext, 104,evaluateParams);
                    }else{
                        JoinStudents student = mData.get(position);
                        if(student.getScore() > -1){
                            //已经评过分此处不能再评分
                            return;
                        }
                        // Membership uses contains and remove on the list, so it follows
                        // JoinStudents equality.
                        if(selectedStudents.contains(student)){
                            //从选择列表中移除
                            selectedStudents.remove(student);
                        }else {
                            //添加到选择列表中
                            selectedStudents.add(student);
                        }
                        showSelectedCount(selectedStudents.size());
                        adapter.notifyItemChanged(position);
                    }
                }
            };
            setOnItemClickListener(itemClickListener);
        }
    }

    private void clearSelectAllIcon(){
        selectAllIcon = null;
    }

    private void bindSelectAllIcon(ImageView iconView){
        selectAllIcon = iconView;
    }
    @Override
    protected void convert(BaseViewHolder holder, JoinStudents data) {
        holder.setText(R.id.name,data.getName())
                .setText(R.id.gonghao,"("+data.getGonghao()+")")
                .setText(R.id.dept,data.getDept()+" "+data.getGrade());
        ImageLoader.loadImageSimple(data.getPic(),(SimpleDraweeView)holder.getView(R.id.pic),true);
        // Three display states in priority order: a scored row shows its score, a select-mode row
        // shows its check icon, and any other row shows the evaluate control. A score of 59 is
        // red; 60 and above is green.
        if(data.getScore() > -1){
            holder.setGone(R.id.icon,false)
                    .setGone(R.id.evaluate,false)
                    .setVisible(R.id.score,true)
                    .setText(R.id.score,data.getScore() + "分");

            if(data.getScore() < 60){
                holder.setTextColor(R.id.score,mContext.getResources().getColor(R.color.RedColor));
            }else {
                holder.setTextColor(R.id.score,mContext.getResources().getColor(R.color.green));
            }
        }else if(selectAllIcon != null) {
            holder.setGone(R.id.icon,true)
                    .setGone(R.id.score,false)
                    .setGone(R.id.evaluate,false);
            if(selectedStudents.contains(data)){
                holder.setImageResource(R.id.icon,R.mipmap.kaoti_icon_xx_right);
            }else{
                holder.setImageResource(R.id.icon,R.mipmap.kaoti_icon_xx_null);
            }
        }else {
            holder.setGone(R.id.icon,false)
                    .setGone(R.id.score,false)
                    .setGone(R.id.evaluate,true);
        }
    }

    private void setSelectAllIcon(boolean selected){
        if(selectAllIcon == null){
            return;
        }
        if(selected){
            selectAllIcon.setImageResource(R.mipmap.kaoti_icon_xx_right);
        }else {
            selectAllIcon.setImageResource(R.mipmap.kaoti_icon_xx_null);
        }
    }

    /**
     * Counts every row, scored ones included, so a single unselected scored student leaves the
     * icon unchecked.
     */
    public void refreshSelectAllIcon(){
        if(selectAllIcon == null){
            return;
        }
        for(int i = 0 ; i < mData.size() ; i++){
            JoinStudents student = mData.get(i);
            if(!selectedStudents.contains(student)){
                setSelectAllIcon(false);
                return;
            }
        }
        setSelectAllIcon(true);
    }

    /**
     * Unlike refreshSelectAllIcon, this skips rows whose score is not exactly -1. It also updates
     * the icon as a side effect. With an empty mData it returns true and shows the icon as
     * checked.
     */
    public boolean isAllSelected(){
        for(int i = 0 ; i < mData.size() ; i++){
            JoinStudents student = mData.get(i);
            if(!selectedStudents.contains(student) && student.getScore() == -1){
                setSelectAllIcon(false);
                return false;
            }
        }
        setSelectAllIcon(true);
        return true;
    }

    public void selectAll(boolean selected){
        if(selected){
            for(int i = 0 ; i < mData.size() ; i++){
                JoinStudents student = mData.get(i);
                // Selecting all adds only unscored students not already in the list, so no
                // duplicates appear.
                if(!selectedStudents.contains(student) && student.getScore() == -1){
                    selectedStudents.add(student);
                }
            }
            notifyDataSetChanged();
        }else {
            // Deselecting removes every row of this adapter from the list. Entries not in mData
            // stay selected.
            for(int i = 0 ; i < mData.size() ; i++){
                JoinStudents student = mData.get(i);
                selectedStudents.remove(student);
            }
            notifyDataSetChanged();
        }
        showSelectedCount(selectedStudents.size());
    }

    public void showSelectedCount(int count){
        // Calls isAllSelected first so the select-all icon matches the new selection before the
        // count is shown.
        isAllSelected();
        countView.setText(count + "");
    }
}
