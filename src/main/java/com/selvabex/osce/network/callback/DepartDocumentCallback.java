/*
 * Loads department documents and the user's department status. It refills two shared lists, one
 * for the user's own department and one for all departments, and hands each to its adapter. It
 * also styles a name label and a status badge from the status code: the label's last five
 * characters are colored by status, and the plain department name is kept as the label's tag.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.DepartDocument;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class DepartDocumentCallback extends BaseCallback<DepartDocument> {

    private List<DepartDocument.Document> thisDept;
    private List<DepartDocument.Document> allDept;
    private BaseQuickAdapter thisDeptAdapter, allDeptAdapter;

    private TextView nameView, statusView;

    public DepartDocumentCallback(Context context, List<DepartDocument.Document> thisDept,
                                  List<DepartDocument.Document> allDept,
                                  BaseQuickAdapter thisDeptAdapter, BaseQuickAdapter allDeptAdapter, TextView nameView, TextView statusView, MySwipeRefreshLayout layout) {
        super(context, layout);
        this.thisDeptAdapter = thisDeptAdapter;
        this.allDeptAdapter = allDeptAdapter;
        this.nameView = nameView;
        this.statusView = statusView;
        this.thisDept = thisDept;
        this.allDept = allDept;
    }

    @Override
    public void handleData(DepartDocument result) {
        // A null result changes nothing on screen.
        if (result == null) return;
        // Each list is replaced only when the response carries it, so a missing list keeps its old
        // contents.
        if (result.getThisDept() != null) {
            thisDept.clear();
            thisDept.addAll(result.getThisDept());
            thisDeptAdapter.setNewData(thisDept);
        }
        if (result.getAllDept() != null) {
            allDept.clear();
            allDept.addAll(result.getAllDept());
            allDeptAdapter.setNewData(allDept);
        }
        int status = result.getIsCheck();
        int color = R.color.textColor;
        String text = null;
        // Statuses 1 and -2 hide the badge and color the tail red. Status -1 shows an enabled red
        // badge and 0 a disabled gray one, both keeping the default text color. INVISIBLE keeps
        // the badge's space in the layout.
        switch (status) {
            //根据状态设置科室名称与状态标记
            case 1:
                text = result.getDeptName() + context.getString(R.string.depart_in);
                statusView.setVisibility(View.INVISIBLE);
                color = R.color.red;
                break;
            case -1:
                text = result.getDeptName() + context.getString(R.string.depart_out);
                statusView.setBackgroundResource(R.drawable.circle_red);
                statusView.setVisibility(View.VISIBLE);
                statusView.setEnabled(true);
                break;
            case 0:
                text = result.getDeptName() + context.getString(R.string.depart_out);
                statusView.setBackgroundResource(R.drawable.circle_gray);
                statusView.setVisibility(View.VISIBLE);
                statusView.setEnabled(false);
                break;
            case -2:
                // Five spaces are appended so the five-character span below covers padding rather
                // than the name.
                text = result.getDeptName() + "     ";
                statusView.setVisibility(View.INVISIBLE);
                color = R.color.red;
                break;
        }
        // Any other status leaves the label untouched.
        if (text == null) return;
        SpannableString span = new SpannableString(text);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(context.getResources().getColor(color));
        // Colors the final five characters, so the appended suffix must be at least five
        // characters long for the span to stay within the text.
        span.setSpan(foregroundSpan, text.length() - 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(span);
        // The tag holds the bare department name, without the suffix.
        nameView.setTag(result.getDeptName());
    }

    public void loadDepartments() {
        ActivityRequests.loadOrgDocuments(this);
    }
}
