/*
 * Binds a short-answer question with no options: the stem is rendered with its leading icon and
 * images, and the stored answer fills the answer panel. Tapping the stem opens the panel outside
 * review mode and sets the state to 1. From then on, outside review mode, taps are ignored and
 * every rebind shows the panel again.
 */
package com.selvabex.osce.question.render;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;

public class ShortAnswerQuestionView extends QuestionViewBase {

    public ShortAnswerQuestionView(int visible, int questionType, Context context,
                                   Drawable[] defaultIcon, Drawable[] highlightIcon, Drawable[] extraIcon) {
        super(visible, questionType, context, defaultIcon, highlightIcon, extraIcon);
    }

    @Override
    public void bindQuestion(View convertView, final QuestionListBean.Question question) {

        final TextView stemText = (TextView) convertView.findViewById(R.id.stem);
        final LinearLayout answerLinear = (LinearLayout) convertView.findViewById(R.id.linear_answer);
        answerLinear.setVisibility(visibility);

        TextView correctAnswerText = (TextView) convertView.findViewById(R.id.correctanswer);
        LinearLayout imageLinear = (LinearLayout) convertView.findViewById(R.id.images);

        /*render stem with images*/
        Drawable icon = context.getResources().getDrawable(R.mipmap.kaoti_tip_jianda);
        renderStemWithImages(stemText, question.getQuestion(), icon, imageLinear);

        correctAnswerText.setText("答案 :\t" + question.getAnswer());

        /*click stem to show answer*/
        stemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnswerLocked(question))// 已显示答案
                    return;
                if(!isReviewMode())/**独立显示面板*/
                    answerLinear.setVisibility(View.VISIBLE);
                // The state changes after the panel opens, so the lock check above only blocks
                // later taps.
                question.setState(1);
            }
        });

        // Needed because the panel was just reset to the default visibility.
        if(isAnswerLocked(question))
            answerLinear.setVisibility(View.VISIBLE);
    }
}
