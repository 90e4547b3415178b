/*
 * Binds a fill-in-the-blank question to a row view. It renders the stem with its leading icon and
 * images through the base class, adds one TextView for each blank listed in config, and shows the
 * stored answer with every ${next} marker turned into a blank line. Tapping the stem sets the
 * question's state to 1 and, outside review mode, reveals the answer panel. Once the state is
 * non-zero outside review mode, later taps do nothing and rebinding keeps the panel shown.
 */
package com.selvabex.osce.question.render;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;

public class FillBlankQuestionView extends QuestionViewBase {

    public FillBlankQuestionView(int visible, int questionType, Context context,
                                 Drawable[] defaultIcon, Drawable[] highlightIcon, Drawable[] extraIcon) {
        super(visible, questionType, context, defaultIcon, highlightIcon, extraIcon);
    }

    @Override
    public void bindQuestion(View convertView, final QuestionListBean.Question question) {

        final TextView stemText = (TextView) convertView.findViewById(R.id.stem);
        TextView correctAnswerText = (TextView) convertView.findViewById(R.id.correctanswer);
        LinearLayout checkBoxLinear = (LinearLayout) convertView.findViewById(R.id.checkboxs);
        LinearLayout imagesLinear = (LinearLayout) convertView.findViewById(R.id.images);
        final LinearLayout answerLinear = (LinearLayout) convertView.findViewById(R.id.linear_answer);

        // Clears the blank rows left from any earlier bind of this view; without this, blanks
        // would pile up each time the view is rebound.
        checkBoxLinear.removeAllViews();
        answerLinear.setVisibility(visibility);

        /*click stem to show answer*/
        stemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnswerLocked(question))// 已显示答案
                    return;
                question.setState(1);

                if(!isReviewMode())
                answerLinear.setVisibility(View.VISIBLE);
            }
        });

        // The answer shown below is the stored answer taken as is, because this view has no
        // options to reorder.
        question.setCurrentAnswer(question.getAnswer());
        /*render stem with images*/
        renderStemWithImages(stemText, question.getQuestion(), context.getResources().getDrawable(R.mipmap.kaoti_tip_kxing), imagesLinear);

        String config = question.getConfig();
        if (config != null && config.length() > 0) {
            // config is split on ${next} into one entry per blank, and each entry shows only its
            // text before the first '${separator }' marker (note the space inside it); for
            // example, 'a${separator }b${next}c' gives two rows, 'a' and 'c'.
            String[] itemAry = config.split("[$][{]next[}]");
            for (int i = 0; i < itemAry.length; i++) {
                String[] items = itemAry[i].split("[$][{]separator [}]");
                TextView tx = new TextView(context);
                tx.setTextColor(context.getResources().getColor(R.color.questiontext));
                tx.setTextSize(16);
                int padding = DensityUtil.DipToPixels(context, 5);
                int paddingV = DensityUtil.DipToPixels(context, 10);
                tx.setPadding(padding, paddingV, padding, paddingV);
                tx.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                tx.setText(items[0]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                checkBoxLinear.addView(tx, layoutParams);
            }
        }

        correctAnswerText.setText("答案 :\n" + question.getCurrentAnswer().replaceAll("[$][{]next[}]", "\n\n"));

        // Restores the open answer panel when the question was already revealed outside review
        // mode, since the line above reset it to the default visibility.
        if(isAnswerLocked(question))
            answerLinear.setVisibility(View.VISIBLE);
    }
}
