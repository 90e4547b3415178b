package com.selvabex.osce.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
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

public class JoinStudentsAdapter extends c_2<JoinStudents, d_2> {
    /**
     * This is the caller's list, and it is changed in place by taps and by selectAll.
     */
    private List<JoinStudents> selectedStudents;
    private ImageView selectAllIcon;
    private TextView countView;
    private RecyclerView recyclerView;
    private c_2.b_2 itemClickListener;
    private EvaluateParams evaluateParams;

    public JoinStudentsAdapter(int layoutResId, List<JoinStudents> data,List<JoinStudents> selectedStudents,EvaluateParams param) {
        super(layoutResId, data);
        this.selectedStudents = selectedStudents;
        this.evaluateParams = param;
    }

    /**
     * The first call builds and registers the listener once. Later calls alternate: a set icon is
     * dropped to leave select mode, and an existing listener rebinds the icon to re-enter it.
     * recyclerView and countView are only used on the first call.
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
            // One listener serves both modes. It checks selectAllIcon at tap time to decide
            // between evaluating and selecting.
            itemClickListener = new c_2.b_2() {
                @Override
                public void a(c_2 adapter, View view, int position) {
                    if(selectAllIcon == null){
                        JoinStudents student = n.get(position);
                        // Rows with a score above -1 ignore taps in both modes.
                        if(student.getScore() > -1){
                            //已经评过分此处不能再评分
                            return;
                        }
                        // If evaluateParams is null, the evaluation screen is started without the
                        // name, id and position filled in. The position is the adapter position at
                        // tap time.
                        if(evaluateParams != null){
                            evaluateParams.setDesc2(student.getName());
                            evaluateParams.setEvaluatedId(student.getId()+"");
                            evaluateParams.setPosition(position);
                        }
                        Evaluate2Activity.startEvaluateForResult((BaseActivity) k_2, 104,evaluateParams);
                    }else{
                        JoinStudents student = n.get(position);
                        if(student.getScore() > -1){
                            //已经评过分此处不能再评分
                            return;
                        }
                        // Membership relies on contains and remove, so it depends on how
                        // JoinStudents defines equality.
                        if(selectedStudents.contains(student)){
                            //从选择列表中移除
                            selectedStudents.remove(student);
                        }else {
                            //添加到选择列表中
                            selectedStudents.add(student);
                        }
                        // The count is refreshed before the row is redrawn. It also updates the
                        // select-all icon.
                        showSelectedCount(selectedStudents.size());
                        adapter.notifyItemChanged(position);
                    }
                }
            };
            a(itemClickListener);
        }
    }

    private void clearSelectAllIcon(){
        selectAllIcon = null;
    }

    private void bindSelectAllIcon(ImageView iconView){
        selectAllIcon = iconView;
    }
    @Override
    protected void a(d_2 holder, JoinStudents data) {
        holder.a(R.id.name,data.getName())
                .a(R.id.gonghao,"("+data.getGonghao()+")")
                .a(R.id.dept,data.getDept()+" "+data.getGrade());
        ImageLoader.loadImageSimple(data.getPic(),(SimpleDraweeView)holder.b(R.id.pic),true);
        // A scored row always shows its score, whether or not select mode is on. A score below 60
        // uses RedColor.
        if(data.getScore() > -1){
            holder.a(R.id.icon,false)
                    .a(R.id.evaluate,false)
                    .b(R.id.score,true)
                    .a(R.id.score,data.getScore() + "分");

            if(data.getScore() < 60){
                holder.d(R.id.score,k_2.getResources().getColor(R.color.RedColor));
            }else {
                holder.d(R.id.score,k_2.getResources().getColor(R.color.green));
            }
        }else if(selectAllIcon != null) {
            holder.a(R.id.icon,true)
                    .a(R.id.score,false)
                    .a(R.id.evaluate,false);
            if(selectedStudents.contains(data)){
                holder.a(R.id.icon,R.mipmap.kaoti_icon_xx_right);
            }else{
                holder.a(R.id.icon,R.mipmap.kaoti_icon_xx_null);
            }
        }else {
            holder.a(R.id.icon,false)
                    .a(R.id.score,false)
                    .a(R.id.evaluate,true);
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
     * Every row, scored or not, must be in selectedStudents for the icon to show as ticked.
     * Outside select mode this does nothing.
     */
    public void refreshSelectAllIcon(){
        if(selectAllIcon == null){
            return;
        }
        for(int i = 0 ; i < n.size() ; i++){
            JoinStudents student = n.get(i);
            if(!selectedStudents.contains(student)){
                setSelectAllIcon(false);
                return;
            }
        }
        setSelectAllIcon(true);
    }

    /**
     * Scored rows are skipped, so the list counts as all selected once every unscored row is
     * selected. An empty list returns true. The icon is updated as a side effect.
     */
    public boolean isAllSelected(){
        for(int i = 0 ; i < n.size() ; i++){
            JoinStudents student = n.get(i);
            if(!selectedStudents.contains(student) && student.getScore() == -1){
                setSelectAllIcon(false);
                return false;
            }
        }
        setSelectAllIcon(true);
        return true;
    }

    /**
     * Selecting adds only unscored students not already listed. Deselecting removes every row of
     * this adapter, but leaves entries that are not in n.
     */
    public void selectAll(boolean selected){
        if(selected){
            for(int i = 0 ; i < n.size() ; i++){
                JoinStudents student = n.get(i);
                if(!selectedStudents.contains(student) && student.getScore() == -1){
                    selectedStudents.add(student);
                }
            }
            notifyDataSetChanged();
        }else {
            for(int i = 0 ; i < n.size() ; i++){
                JoinStudents student = n.get(i);
                selectedStudents.remove(student);
            }
            notifyDataSetChanged();
        }
        showSelectedCount(selectedStudents.size());
    }

    /**
     * countView is only assigned in initSelectMode, so this needs toggleSelectMode to have run
     * first.
     */
    public void showSelectedCount(int count){
        isAllSelected();
        countView.setText(count + "");
    }
}
