/*
 * Loads subjects either as a full list that is arranged into a tree or as a flat filtered list,
 * fills the given list, and pushes it to the adapter. load shows the loading dialog, records the
 * type and sends the request. onSuccess uses that type to choose tree building or a plain copy,
 * and both success and failure dismiss the dialog.
 */
package com.selvabex.osce.network.callback;

import android.app.Dialog;
import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Subject;
import com.selvabex.osce.api.ExamClient;
import com.selvabex.osce.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 获取树形学科数据，并生成树结构
 */

public class SubjectTreeCallback extends BaseCallback<BaseListBean<Subject>>
{
    private List<Subject> subjects;
    private BaseQuickAdapter listener;
    private int type;
    private Dialog dialog;

    @Override
    public void onFailure(Call<BaseListBean<Subject>> call, Throwable t)
    {
        super.onFailure(call, t);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * @param context  上下文
     * @param subjects 学科数据
     * @param listener 数据更新监听
     * @param dialog   加载对话框
     */
    public SubjectTreeCallback(Context context, List<Subject> subjects, BaseQuickAdapter listener, Dialog dialog)
    {
        super(context);
        this.subjects = subjects;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(BaseListBean<Subject> bean)
    {
        subjects.clear();
        if (StringUtils.isSuccess(bean))
        {
            switch (type)
            {
                // Tree mode works on the reply's own data list; arrangeTree removes entries from
                // it as they are placed.
                case 0:
                    arrangeTree(subjects, bean.getData());
                    break;
                case 1:
                    subjects.addAll(bean.getData());
                    break;
            }

        }
        listener.setNewData(subjects);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 加载学科
     *
     * @param type 0:树形结构
     */
    public void load(int type, String subjectName)
    {
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        this.type = type;
        // Type 0 fetches every subject for tree building; any other type asks for subjects under
        // subjectName with type + 1 sent as text, e.g. type 1 sends "2".
        if (type == 0)
            ExamClient.loadAllSubjects(this);
        else
            ExamClient.loadSubjects(subjectName, "" + (type + 1), this);
    }

    /**
     * 生成树结构
     *
     * @param subjects    结构后的树
     * @param tempSubject 源数据
     */
    private void arrangeTree(List<Subject> subjects, List<Subject> tempSubject)
    {
        // Each pass places roots and any child whose parent is already in maps, keyed by id as
        // text, so a child listed before its parent waits for a later pass; subjects still
        // unplaced after 20 passes, such as those whose parent never appears, stay out of the
        // tree.
        Map<String, Subject> maps = new HashMap<>();
        //最多遍历20轮
        for (int i = 0; tempSubject.size() > 0 && i < 20; i++)
        {
            for (int j = 0; j < tempSubject.size(); j++)
            {
                Subject ei = tempSubject.get(j);
                if (StringUtils.isEmpty(ei.getParent()))
                {
                    maps.put("" + ei.getId(), ei);
                    subjects.add(ei);
                    tempSubject.remove(ei);
                    // Removal shifts later items down one place, so j steps back to check the item
                    // now at j.
                    j--;
                } else if (maps.get(ei.getParent()) != null)
                {
                    //累加上一层题目总数
                    accumulateCount(ei, maps, ei);
                    ei.setLevel(maps.get(ei.getParent()).getLevel() + 1);
                    maps.get(ei.getParent()).addSubItem(ei);
                    maps.put("" + ei.getId(), ei);
                    tempSubject.remove(ei);
                    j--;
                }
            }
        }
    }

    /**
     * 累加上一层题目总数
     *
     * @param subject 当前学科
     * @param map     树
     * @param current 当前学科
     */
    private void accumulateCount(Subject subject, Map<String, Subject> map, Subject current)
    {
        // Walks up from the parent to the root, adding current's count to each ancestor; e.g. with
        // A=5 and B=3 placed under it (A now 8), placing C=2 under B makes B 5 and A 10.
        Subject ei = map.get(subject.getParent());
        if (ei != null)
        {
            ei.setTitlecount(ei.getTitlecount() + current.getTitlecount());
            accumulateCount(ei, map, current);
        }
    }
}
