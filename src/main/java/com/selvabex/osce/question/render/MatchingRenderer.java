/*
 * Renders a matching question as a stem row holding only the matching icon, then the config's
 * options as icon-led rows, then the titles from the question text split on ${next}, and finally
 * the correct-answer text. On first bind, when no order is saved, the options are shuffled (except
 * in review mode) and the answer letters are rewritten to the positions the options landed on. The
 * order is saved on the question, so later binds show the same layout. Tapping the option block,
 * unless the answer is locked, sets the state to 1 and, outside review mode, reveals the answer
 * panel.
 */
package com.selvabex.osce.question.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;

public class MatchingRenderer extends QuestionViewBase {

    public MatchingRenderer(int visibility, int questionType, Context context, Drawable[] defaultIcons, Drawable[] highlightIcons, Drawable[] extraIcons) {
        super(visibility, questionType, context, defaultIcons, highlightIcons, extraIcons);
    }

    @Override
    public void bindQuestion(View parent, final QuestionListBean.Question question) {
        final TextView correctAnswer = (TextView) parent.findViewById(R.id.correctanswer);
        TextView stemRef = (TextView) parent.findViewById(R.id.stem);
        renderStemWithImages(stemRef, " \t ", context.getResources().getDrawable(R.mipmap.kaoti_tip_peiwu), null);

        final LinearLayout answerRef = (LinearLayout) parent.findViewById(R.id.linear_answer);
        answerRef.setVisibility(visibility);
        LinearLayout linear = (LinearLayout) parent.findViewById(R.id.checkboxs);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnswerLocked(question)) return;
                if (!isReviewMode()) answerRef.setVisibility(View.VISIBLE);
                question.setState(1);
            }
        });

        String config = question.getConfig();
        if (config != null && config.length() > 0) {
            // All whitespace is stripped from the config before it is split on ${answer},
            // including spaces within option text.
            String[] ans = config.replaceAll("\\s+", "").split("[$][{]answer[}]");
            // Only a first bind resets the current answer, so letters that were already rewritten
            // are not rewritten again when a saved order is reused.
            if (question.getOrder() == null) question.setCurrentAnswer(question.getAnswer());
            String[] title = question.getQuestion().split("[$][{]next[}]");

            linear.removeAllViews();
            correctAnswer.setText("");

            String[] order = question.getOrder();
            boolean disorder = false;
            if (order == null) disorder = true;
            if (disorder) order = new String[ans.length];

            for (int i = 0; i < ans.length; i++) {
                String s = null;
                if (disorder) {
                    int destn = 0;
                    // Random indices are picked until one still holds an option, because each
                    // placed option is nulled; review mode takes index i, which keeps the original
                    // order.
                    do {
                        if (isReviewMode()) {
                            destn = i;
                            s = ans[destn];
                            if (s == null) break;
                        } else {
                            destn = (int) (Math.random() * ans.length);
                            s = ans[destn];
                        }
                    } while (s == null);

                    if (s != null) {
                        // rewrite the answer letters to the shuffled positions (a, b, c, ...)
                        String question_an = question.getAnswer();
                        if (question_an != null && question_an.length() > 0) {
                            char[] chars = question_an.trim().toCharArray();
                            for (int j = 0; j < chars.length; j++) {
                                // Each answer letter naming the option just placed becomes the
                                // lower-case letter of slot i, and lower case keeps it from being
                                // hit by a later upper-case replacement. E.g. answer "BA" with B
                                // placed first and A second goes "aA", then "ab", and is displayed
                                // upper-cased as "AB".
                                if (destn != chars[j] - 65) continue;
                                question.setCurrentAnswer(question.getCurrentAnswer().replace(chars[j] + "", ((char) (97 + i)) + ""));
                            }
                        }
                        order[i] = s;
                        ans[destn] = null;
                    }
                }

                // With a saved order, the option text comes straight from it.
                if (s == null) s = order[i];
                CheckBox box = new CheckBox(context);
                box.setTextColor(context.getResources().getColor(R.color.questiontext));
                box.setTextSize(16);
                box.setButtonDrawable(new BitmapDrawable((Bitmap) null));
                int p = DensityUtil.DipToPixels(context, 5);
                int p2 = DensityUtil.DipToPixels(context, 10);
                box.setPadding(p, p2, p, p2);
                linear.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


                Drawable drawable = i < defaultIcons.length - 1 ? defaultIcons[i] : defaultIcons[defaultIcons.length - 1];

                renderStemWithImages(box, s, drawable, linear);
            }
            question.setOrder(order);

            for (int i = 0; i < title.length; i++) {
                TextView view = new TextView(context);
                view.setTextColor(context.getResources().getColor(R.color.questiontext));
                view.setTextSize(16);
                int p = DensityUtil.DipToPixels(context, 5);
                int p2 = DensityUtil.DipToPixels(context, 10);
                view.setPadding(p, p2, p, p2);
                linear.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                renderStemWithImages(view, title[i], null, linear);
            }
            correctAnswer.setText("答案 :" + "\t" + question.getCurrentAnswer().toUpperCase());

            // A locked question shows its answer panel whatever the initial visibility was.
            if (isAnswerLocked(question)) {
                answerRef.setVisibility(View.VISIBLE);
            }
        }
    }
}
