/*
 * Builds the answer screen's bottom bar entirely in code: a 48dp row with a left label, a
 * description and a "current/total" number, above a hidden 240dp grid of question numbers. Tapping
 * the description or number toggles the grid. Tapping a grid item moves the attached ViewPager to
 * that question and closes the grid. The grid adapter is created in setViewPager and shares the
 * datas list, which setmDatas refills in place.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.QuestionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题页底栏（界面用代码搭建）：左侧文字（交卷等）、右侧说明文字与题号 "当前/总数"。
 * 点右侧展开/收起题号网格，点网格中的题号跳到该题。
 */
public class BottomView extends LinearLayout {

    /**
     * Number of question numbers per grid row.
     */
    private static final int COLUMNS = 6;

    private TextView leftText, text, numberText;
    private RecyclerView numberList;
    private QuestionAdapter numberAdapter;
    private ViewPager viewPager;
    /**
     * The adapter holds this same list instance, so it must be cleared and refilled rather than
     * reassigned.
     */
    private final List<QuestionListBean.Question> datas = new ArrayList<>();

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A 12dp padding converted to pixels, used around the bar and the grid.
        int pad = DensityUtil.DipToPixels(context, 12);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, 0, pad, 0);

        leftText = createText(context);
        leftText.setId(R.id.lefttext);
        // Weight 1 with zero width makes the left label take all spare space, pushing the other
        // two texts to the right edge.
        bar.addView(leftText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));

        text = createText(context);
        text.setPadding(0, 0, pad, 0);
        bar.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        numberText = createText(context);
        bar.addView(numberText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(context, 48)));

        numberList = new RecyclerView(context);
        numberList.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        numberList.setPadding(pad, 0, pad, pad);
        // Hidden until the description or number text is tapped.
        numberList.setVisibility(GONE);
        // Each grid item gets its click listener when it attaches, so recycled views always carry
        // one. This replaces any click listener the item view already had.
        numberList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Grid position equals question index, so it doubles as the ViewPager page
                        // index.
                        int position = numberList.getChildAdapterPosition(v);
                        if (position != RecyclerView.NO_POSITION && viewPager != null) {
                            viewPager.setCurrentItem(position);
                        }
                        // The grid closes on every tap, even when no pager is set or the position
                        // is unknown.
                        numberList.setVisibility(GONE);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        addView(numberList, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(context, 240)));

        OnClickListener toggle = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bar texts share this handler, so either one opens and closes the grid.
                numberList.setVisibility(numberList.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        };
        text.setOnClickListener(toggle);
        numberText.setOnClickListener(toggle);
    }

    private TextView createText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Uses the resources of this view, which is already constructed when the constructor calls
        // this method.
        tv.setTextColor(getResources().getColor(R.color.TextColor));
        return tv;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The adapter is created only on the first call, and later calls just change the pager it
        // is given.
        if (numberAdapter == null) {
            numberAdapter = new QuestionAdapter(R.layout.item_idnumber, datas);
            numberList.setAdapter(numberAdapter);
        }
        numberAdapter.setPager(viewPager);
    }

    public QuestionAdapter getNumberAdapter() {
        // Null until setViewPager has been called.
        return numberAdapter;
    }

    public TextView getLefttext() {
        return leftText;
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void setNumber(String number) {
        numberText.setText(number);
    }

    /**
     * 题目列表有变化时调用，刷新题号网格
     */
    public void setmDatas(List<QuestionListBean.Question> questions) {
        // Copies into the shared list, so a null argument empties the grid.
        datas.clear();
        if (questions != null) {
            datas.addAll(questions);
        }
        // If no adapter exists yet, the data waits in datas and appears once setViewPager creates
        // the adapter.
        if (numberAdapter != null) {
            numberAdapter.notifyDataSetChanged();
        }
    }
}
