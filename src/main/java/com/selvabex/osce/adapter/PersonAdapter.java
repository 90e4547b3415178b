/*
 * Lists people for a selection screen, mixing letter header rows (type 0) with person rows (type
 * 1). Person rows show a name followed by a grey, smaller bracketed suffix, and a tick icon when
 * the person is in the shared selection list. Replacing the data also tells the hosting
 * SelectPersonActivity to refresh its select-all state.
 */
package com.selvabex.osce.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.SelectPersonActivity;

import java.util.List;

public class PersonAdapter extends BaseMultiItemQuickAdapter<Person, BaseViewHolder> {
    private int mode; // 1: show the assigned count, otherwise the department
    /**
     * Held by reference, so changes the caller makes to this list show up at the next bind.
     */
    private List<Person> selectedPersons;

    public PersonAdapter(List<Person> data, int mode, List<Person> selectedPersons) {
        super(data);
        addItemType(1, R.layout.item_teacher);
        addItemType(0,R.layout.item_simple);
        this.mode = mode;
        this.selectedPersons = selectedPersons;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Person p) {
        switch (p.getItemType()){
            case 0:
                // Header rows show the group's start character in the normal text colour.
                viewHolder.setText(R.id.name, p.getStartchar()).setTextColor(R.id.name, mContext.getResources().getColor(R.color.TextColor));
            break;
            case 1:
                String text;
                // Modes 2, 3 and any other value build the same department suffix; only mode 1
                // shows the assigned count.
                if(mode == 1)
                    text = p.getVisName()+ "(" +p.getAssignedcount()+ "人已选)";
                else if(mode == 2 || mode == 3)
                    text = p.getVisName()+"("+p.getDepartm()+")";
                else text = p.getVisName()+"("+p.getDepartm()+")";
                SpannableString sp = new SpannableString(text);
                // The styling runs from the first "(" to the end of the text. For a two-character
                // name the suffix starts at index 2; a "(" inside the name itself would move the
                // start into the name.
                int start = text.indexOf("(");
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.HintColor)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mContext,14.0F)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The tick depends on List.contains, and so on how Person defines equals.
                viewHolder.setText(R.id.number, p.getGonghao()).setText(R.id.name, sp).setBackgroundRes(R.id.icon, selectedPersons.contains(p) ? R.mipmap.icon_right_selected : R.mipmap.kaoti_icon_xx_null);
                break;
        }
    }

    @Override
    public void setNewData(List<Person> data) {
        // The base update runs first, so the activity reads the new data when it recomputes
        // select-all.
        super.setNewData(data);
        // Whenever mContext is set, it must be a SelectPersonActivity.
        if(mContext!=null)
            ((SelectPersonActivity)mContext).updateSelectAllState();
    }
}
