/*
 * Renders a fill-in-the-blank question: each "()" in the stem becomes ten underscores, and the
 * comma-separated stored answer supplies text for the blanks in order. Tapping the stem, or
 * binding a question whose state is non-zero, calls fillBlanks. Outside review mode, fillBlanks
 * shows the answer panel and rewrites the stem with the answers underlined. A tap also sets the
 * state to 1.
 */
package com.selvabex.osce.question.render;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;

import java.util.HashMap;
import java.util.Map;

public class FillBlankRenderer extends QuestionViewBase {

    public FillBlankRenderer(int visibility, int questionType, Context context, Drawable[] defaultIcons, Drawable[] highlightIcons, Drawable[] extraIcons) {
        super(visibility, questionType, context, defaultIcons, highlightIcons, extraIcons);
    }

    @Override
    public void bindQuestion(View parent, final QuestionListBean.Question question) {
        final TextView stem = (TextView) parent.findViewById(R.id.stem);
        final View answerRef = parent.findViewById(R.id.linear_answer);
        answerRef.setVisibility(visibility);
        TextView correctAnswer = (TextView) parent.findViewById(R.id.correctanswer);
        LinearLayout linearImages = (LinearLayout) parent.findViewById(R.id.images);
        final String[] answers = question.getAnswer().split(",");
        Drawable drawable = context.getResources().getDrawable(R.mipmap.kaoti_tip_tiankong);
        renderStemWithImages(stem, question.getQuestion().replace("()", "__________"), drawable, linearImages);

        correctAnswer.setText("答案 :" + "\t" + question.getAnswer());
        stem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAnswerLocked(question)) return;
                if (!isReviewMode()) fillBlanks(answers, stem, answerRef);

                question.setState(1);
            }
        });

        if (question.getState() != 0) fillBlanks(answers, stem, answerRef);
    }

    private void fillBlanks(String[] answers, TextView stem, View answerRef) {
        if (!isReviewMode()) {
            answerRef.setVisibility(View.VISIBLE);

            // replace each blank with its answer and remember where to underline it
            String s = stem.getText().toString();
            String blank = "__________";
            int index = 0;
            int ans = 0;
            Map<Integer, Integer> hights = new HashMap<>();
            // Each search starts from the front and blanks fill left to right, so a recorded
            // offset is not moved by a later replacement; e.g. "A__________B__________" with
            // answers x and yy becomes "AxB__________" with (1,1), then "AxByy" with (3,2). Blanks
            // beyond the answer count stay as underscores.
            while ((index = s.indexOf(blank)) != -1) {
                if (ans < answers.length) {
                    // The answer is spliced in at the blank's offset as literal text.
                    s = s.substring(0, index) + answers[ans] + s.substring(index + blank.length());
                    hights.put(index, answers[ans].length());
                    ans++;
                } else {
                    break;
                }
            }
            // Building from a plain string drops the earlier spans, so the underlines and the tip
            // icon on the first character have to be set again.
            SpannableString span = new SpannableString(s);
            for (Map.Entry<Integer, Integer> entry : hights.entrySet()) {
                span.setSpan(new UnderlineSpan(), entry.getKey(), entry.getKey() + entry.getValue(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            Drawable drawable = context.getResources().getDrawable(R.mipmap.kaoti_tip_tiankong);
            // The icon is scaled to the line height while keeping its aspect ratio; e.g. a 48x32
            // icon with a 64px line gets bounds of 96x64.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * stem.getLineHeight() / drawable.getIntrinsicHeight(), stem.getLineHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            span.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stem.setText(span);

        }

    }
}
