/*
 * Shows five score choices, from 0 to 2 in steps of 0.5, and highlights the one passed to
 * selectScore(). Each choice carries its score as a string tag, and all share the caller's click
 * listener, which can read the tag of the clicked view.
 */
package com.selvabex.osce.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvabex.osce.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreDialog extends Dialog{

    private TextView scoreZero;
    private TextView scoreHalf;
    private TextView scoreOne;
    private TextView scoreOneHalf;
    private TextView scoreTwo;
    private View.OnClickListener clickListener;
    private List<TextView> scoreViews;

    public ScoreDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.Dialog);
        // Must be assigned before initViews(), which attaches this listener to every choice.
        clickListener = listener;
        initViews();
    }

    public void initViews() {
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_score, null);
        scoreViews = new ArrayList<>();
        scoreZero = (TextView) view.findViewById(R.id.item1);
        // The tag strings must match the strings later passed to selectScore(); "1" would not
        // match "1.0".
        scoreZero.setTag("0");
        scoreZero.setOnClickListener(clickListener);
        scoreViews.add(scoreZero);

        scoreHalf = (TextView) view.findViewById(R.id.item2);
        scoreHalf.setTag("0.5");
        scoreHalf.setOnClickListener(clickListener);
        scoreViews.add(scoreHalf);

        scoreOne = (TextView) view.findViewById(R.id.item3);
        scoreOne.setTag("1.0");
        scoreOne.setOnClickListener(clickListener);
        scoreViews.add(scoreOne);

        scoreOneHalf = (TextView) view.findViewById(R.id.item4);
        scoreOneHalf.setTag("1.5");
        scoreOneHalf.setOnClickListener(clickListener);
        scoreViews.add(scoreOneHalf);

        scoreTwo = (TextView) view.findViewById(R.id.item5);
        scoreTwo.setTag("2.0");
        scoreTwo.setOnClickListener(clickListener);
        scoreViews.add(scoreTwo);
        addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(view);
        // Empty hook for subclasses, called once the views exist. It runs inside the constructor,
        // before any subclass field initializers have run.
        onViewsReady();
    }

    public void onViewsReady() {

    }

    /**
     * Marks the choice whose tag equals score in red with white text and turns all others gray,
     * then shows the dialog. For "0.5" only the second choice turns red. A null score becomes an
     * empty string, which matches no tag, so every choice is gray.
     */
    public void selectScore(String score) {
        if (score == null) {
            score = "";
        }
        for (TextView tv : scoreViews) {
            if (score.equals(tv.getTag())) {
                tv.setBackgroundResource(R.drawable.circle_red);
                tv.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                tv.setBackgroundResource(R.drawable.circle_gray2);
                tv.setTextColor(getContext().getResources().getColor(R.color.yangshi1));
            }
        }
        show();
    }
}
