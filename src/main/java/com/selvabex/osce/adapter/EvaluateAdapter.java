package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.R;

import java.util.List;

public class EvaluateAdapter extends c_2<Evaluate,d_2>{
    private List<Evaluate> evaluates;
    private boolean hideName;
    public EvaluateAdapter(int layoutResId, List<Evaluate> data, boolean hideName) {
        super(layoutResId, data);
        this.evaluates = data;
        this.hideName = hideName;
    }

    @Override
    protected void a(d_2 helper, Evaluate item) {
        // Only item_evaluate is bound. Any other l_2 value leaves the row untouched.
        switch (l_2){
            case R.layout.item_evaluate:
                helper.a(R.id.name,item.getName())
                        .a(R.id.time,item.getTime())
                        .a(R.id.result,item.getResult());
                // Runs after the name is bound, so the hideName call on R.id.name comes last.
                if (hideName){
                    helper.a(R.id.name,false);
                }
                break;
        }
    }
}
