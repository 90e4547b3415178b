/*
 * Renders a multiple-choice question as icon-led checkboxes built from the config's
 * ${answer}-separated options. Toggling a box adds or removes its letter ('A' plus its position)
 * in the my-answer string. In question type 5 each toggle is graded at once and the confirm button
 * is hidden; otherwise grading waits for confirm and is skipped in review mode. On first bind the
 * options are shuffled (except in review mode), and the correct letters are turned into display
 * letters in the current answer plus a display-letter-to-original-index map. The order is saved so
 * later binds reuse it.
 */
package com.selvabex.osce.question.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultipleChoiceRenderer extends QuestionViewBase {

    public MultipleChoiceRenderer(int visibility, int questionType, Context context, Drawable[] defaultIcons, Drawable[] highlightIcons, Drawable[] extraIcons) {
        super(visibility, questionType, context, defaultIcons, highlightIcons, extraIcons);
    }

    @Override
    public void bindQuestion(View contentView, final QuestionListBean.Question question) {
        TextView questionTitle = (TextView) contentView.findViewById(R.id.stem);
        LinearLayout linearImages = (LinearLayout) contentView.findViewById(R.id.images);
        final LinearLayout answerRef = (LinearLayout) contentView.findViewById(R.id.linear_answer);
        answerRef.setVisibility(visibility);
        final TextView confirmRef = (TextView) contentView.findViewById(R.id.confirm);
        confirmRef.setVisibility(View.VISIBLE);
        final TextView correctAnswer = (TextView) contentView.findViewById(R.id.correctanswer);
        LinearLayout linear = (LinearLayout) contentView.findViewById(R.id.checkboxs);
        final List<CheckBox> boxes = new ArrayList<>();

        final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isAnswerLocked(question)) return;

                // The box's position in the list gives its letter; e.g. the third box adds or
                // removes "C".
                int index = boxes.indexOf(buttonView);
                Drawable drawable;
                if (buttonView.isChecked()) {
                    // Icons are indexed by position, and positions at or past the last icon slot
                    // reuse the last one.
                    drawable = index < highlightIcons.length - 1 ? highlightIcons[index] : highlightIcons[highlightIcons.length - 1];
                    question.setMyAnswer(question.getMyAnswer() + ((char) (65 + index)));
                } else {
                    drawable = index < defaultIcons.length - 1 ? defaultIcons[index] : defaultIcons[defaultIcons.length - 1];
                    question.setMyAnswer(question.getMyAnswer().replace("" + (char) (65 + index), ""));
                }
                setLeadingIcon(buttonView, drawable);

                if (questionType == 5) {
                    boolean flag = checkAnswers(boxes, question, answerRef, confirmRef);
                    dispatchStateChange(flag, question);
                }
            }
        };

        View.OnClickListener confirmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAnswerLocked(question)) return;

                if (!isReviewMode()) {
                    boolean flag = checkAnswers(boxes, question, answerRef, confirmRef);
                    dispatchStateChange(flag, question);
                }
            }
        };


        if (questionType == 5) {
            confirmRef.setVisibility(View.GONE);
        }
        confirmRef.setOnClickListener(confirmClickListener);


        renderStemWithImages(questionTitle, question.getQuestion(), context.getResources().getDrawable(R.mipmap.kaoti_tip_duoxuan), linearImages);

        String config = question.getConfig();
        if (config != null && config.length() > 0) {
            String[] ans = config.replaceAll("\\s+", "").split("[$][{]answer[}]");

            linear.removeAllViews();
            correctAnswer.setText("");

            String[] order = question.getOrder();
            boolean disorder = false;
            if (order == null) disorder = true;
            // Only a first bind creates the map, so a saved mapping is not overwritten when the
            // order is reused.
            HashMap<Character, Integer> matchup = null;
            if (disorder) {
                order = new String[ans.length];
                matchup = new HashMap<>();
            }
            for (int i = 0; i < ans.length; i++) {
                CheckBox box = new CheckBox(context);
                box.setOnCheckedChangeListener(listener);
                box.setTextColor(context.getResources().getColor(R.color.questiontext));
                int p = DensityUtil.DipToPixels(context, 5);
                int p2 = DensityUtil.DipToPixels(context, 10);
                box.setPadding(p, p2, p, p2);
                box.setButtonDrawable(new BitmapDrawable((Bitmap) null));


                String s = null;
                Drawable drawable;
                char sindex = (char) (65 + i);
                int value = i;
                if (disorder) {
                    // in review mode options keep their original order, otherwise they are shuffled
                    do {
                        if (isReviewMode()) {
                            value = i;
                            s = ans[value];
                            if (s == null) break;
                        } else {
                            // Random indices are retried until one still holds an option, since
                            // each placed option is nulled.
                            value = (int) (Math.random() * ans.length);
                            s = ans[value];
                        }
                    } while (s == null);

                    if (s != null) {
                        String answer = question.getAnswer();
                        if (answer != null && answer.length() > 0) {
                            // The stored answer is a comma-separated list of original letters, and
                            // when one names the option just placed, its display letter is
                            // appended to the current answer. E.g. answer "A,C" with options
                            // placed as C, A, B appends "A" at i=0 and "B" at i=1, so the current
                            // answer gains "AB".
                            String[] chars = answer.split(",");
                            for (int j = 0; j < chars.length; j++) {
                                if (StringUtils.isBlank(chars[j].trim())) continue;
                                if (value == chars[j].trim().charAt(0) - 65) {
                                    question.setCurrentAnswer(question.getCurrentAnswer() + sindex);
                                }
                            }
                        }

                        order[i] = s;
                        // In the example above, this maps display letter 'A' to original index 2.
                        matchup.put(sindex, value);
                        ans[value] = null;
                    }

                } else {
                    s = order[i];
                }

                drawable = i < defaultIcons.length - 1 ? defaultIcons[i] : defaultIcons[defaultIcons.length - 1];
                linear.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                boxes.add(box);

                renderStemWithImages(box, s, drawable, linear);
            }

            question.setOrder(order);
            if (matchup != null) question.setMatchup(matchup);
            correctAnswer.setText("答案 :" + "\t" + question.getCurrentAnswer());

            //问题被标记的状态(不是正在答题的状态)
            if (question.getState() != 0)
                checkAnswers(boxes, question, answerRef, confirmRef);
        }
    }

    /**
     * Grades the choice: views[0] is the answer panel and views[1] the confirm button, hidden on
     * each call. The result comes from the boxes' checked state, while the icons follow the
     * letters in the my-answer string.
     */
    public boolean checkAnswers(List<?> boxes, QuestionListBean.Question question, View... views) {
        String correctAnswer = question.getCurrentAnswer();
        String myAnswer = question.getMyAnswer();

        views[1].setVisibility(View.GONE);

        boolean correct = true;
        // Splitting on the empty string yields one string per character, and blank pieces are
        // skipped. Each letter picks the box at letter minus 'A', which must be checked.
        String[] cs = correctAnswer.split("");
        for (String c : cs) {
            if (c == null || c.trim().length() <= 0) continue;
            if (!((CompoundButton) boxes.get(c.trim().charAt(0) - 65)).isChecked()) {
                correct = false;
                break;
            }
        }

        // Even after every expected box is found checked, any checked box whose letter is not in
        // the answer still makes the result false.
        if (correct) {
            for (int i = 0; i < boxes.size(); i++) {
                CompoundButton box = (CompoundButton) boxes.get(i);
                if (box.isChecked() && !correctAnswer.contains((char) (i + 65) + "")) {
                    correct = false;
                }
            }
        }

        if (!isReviewMode()) {
            views[0].setVisibility(View.VISIBLE);

            // Outside review mode, an option both expected and chosen gets the right icon, an
            // expected but unchosen one its extra icon, and a chosen but unexpected one the wrong
            // icon; the rest keep theirs.
            for (int i = 0; i < boxes.size(); i++) {
                CompoundButton box = (CompoundButton) boxes.get(i);
                char c = (char) (65 + i);
                if (correctAnswer.contains(c + "")) {
                    if (myAnswer != null && myAnswer.contains(c + "")) {
                        setLeadingIcon(box, context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_right));
                    } else {
                        setLeadingIcon(box, extraIcons[i < extraIcons.length - 1 ? i : extraIcons.length - 1]);
                    }
                } else {
                    if (myAnswer != null && myAnswer.contains(c + "")) {
                        setLeadingIcon(box, context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_wrong));
                    }

                }
            }

        } else {

            // Review mode only highlights the chosen options.
            for (int i = 0; i < boxes.size(); i++) {
                CompoundButton box = (CompoundButton) boxes.get(i);
                char c = (char) (65 + i);
                if (myAnswer != null && myAnswer.contains(c + "")) {
                    setLeadingIcon(box, highlightIcons[i < highlightIcons.length - 1 ? i : highlightIcons.length - 1]);
                }
            }
        }
        return correct;
    }
}
