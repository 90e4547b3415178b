/*
 * Binds a ranking question, which has no options: the stem is rendered with its leading icon and
 * images, and the stored answer is shown unchanged in the answer panel. Tapping the stem sets the
 * question's state to 1 and, outside review mode, opens the panel. Once the state is non-zero
 * outside review mode, taps are ignored and rebinding keeps the panel shown.
 */
package com.selvabex.osce.question.render;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;

public class RankingQuestionView extends QuestionViewBase {

    public RankingQuestionView(int visible, int questionType, Context context,
                               Drawable[] defaultIcon, Drawable[] highlightIcon, Drawable[] extraIcon) {
        super(visible, questionType, context, defaultIcon, highlightIcon, extraIcon);
    }

    @Override
    public void bindQuestion(View convertView, final QuestionListBean.Question question) {

        final TextView stemText = (TextView) convertView.findViewById(R.id.stem);
        final LinearLayout answerLinear = (LinearLayout) convertView.findViewById(R.id.linear_answer);
        answerLinear.setVisibility(visibility);

        TextView correctAnswerText = (TextView) convertView.findViewById(R.id.correctanswer);
        LinearLayout imagesLinear = (LinearLayout) convertView.findViewById(R.id.images);

        /*render stem with images*/
        Drawable icon = context.getResources().getDrawable(R.mipmap.kaoti_tip_mingci);
        renderStemWithImages(stemText, question.getQuestion(), icon, imagesLinear);

        correctAnswerText.setText("答案 :\t" + question.getAnswer());

        /*click stem to show answer*/
        stemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnswerLocked(question))// 已显示答案
                    return;
                // Comparing questionType with 5 is the same test as isReviewMode.
                if (questionType != 5)
                    answerLinear.setVisibility(View.VISIBLE);
                question.setState(1);
            }
        });

        // Reopens the panel on rebind, since it was reset to the default visibility above.
        if(isAnswerLocked(question))
            answerLinear.setVisibility(View.VISIBLE);
    }
}
