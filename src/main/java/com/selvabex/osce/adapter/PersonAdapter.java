package com.selvabex.osce.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.SelectPersonActivity;

import java.util.List;

/**
 * Type 0 rows show a start letter. Type 1 rows show a person with a selection icon.
 */
public class PersonAdapter extends b_2<Person, d_2> {
    private int mode; // 1: show the assigned count, otherwise the department
    private List<Person> selectedPersons;

    public PersonAdapter(List<Person> data, int mode, List<Person> selectedPersons) {
        super(data);
        a(1, R.layout.item_teacher);
        a(0,R.layout.item_simple);
        this.mode = mode;
        this.selectedPersons = selectedPersons;
    }

    @Override
    protected void a(d_2 viewHolder, Person p) {
        switch (p.getItemType()){
            case 0:
                viewHolder.a(R.id.name, p.getStartchar()).d(R.id.name, k_2.getResources().getColor(R.color.TextColor));
            break;
            case 1:
                String text;
                if(mode == 1)
                    text = p.getVisName()+ "(" +p.getAssignedcount()+ "人已选)";
                else if(mode == 2 || mode == 3)
                    text = p.getVisName()+"("+p.getDepartm()+")";
                else text = p.getVisName()+"("+p.getDepartm()+")";
                SpannableString sp = new SpannableString(text);
                // Everything from the first "(" to the end is hint-coloured and set to 14sp, e.g.
                // "Name(3人已选)" styles "(3人已选)".
                int start = text.indexOf("(");
                sp.setSpan(new ForegroundColorSpan(k_2.getResources().getColor(R.color.HintColor)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(k_2,14.0F)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Selection is tested with contains, so it depends on Person equality.
                viewHolder.a(R.id.number, p.getGonghao()).a(R.id.name, sp).c(R.id.icon, selectedPersons.contains(p) ? R.mipmap.icon_right_selected : R.mipmap.kaoti_icon_xx_null);
                break;
        }
    }

    @Override
    public void a(List<Person> data) {
        super.a(data);
        // Whenever k_2 is set, it must be a SelectPersonActivity.
        if(k_2!=null)
            ((SelectPersonActivity)k_2).setupStatusBar();
    }
}
