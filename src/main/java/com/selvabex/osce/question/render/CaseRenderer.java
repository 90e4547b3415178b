/*
 * Renders a staged case question: the stem with its images, then for each stage of the config a
 * label and a column of option checkboxes, then the correct-answer text. Each checkbox carries a
 * "stage,option" tag, and toggling it adds or removes that tag in the question's my-answer string,
 * which is a semicolon-terminated list. checkAnswers compares those tags with the current answer,
 * whose stages are split on ${next} and hold option letters. It records a per-stage state array on
 * the question and swaps the leading icons. In question type 5 every toggle is graded at once;
 * otherwise grading waits for the confirm button, and a question whose state is non-zero is graded
 * again when bound.
 */
package com.selvabex.osce.question.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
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
import java.util.List;

public class CaseRenderer extends QuestionViewBase {
    public CaseRenderer(int visibility, int questionType, Context context, Drawable[] defaultIcons, Drawable[] highlightIcons, Drawable[] extraIcons) {
        super(visibility, questionType, context, defaultIcons, highlightIcons, extraIcons);
    }

    @Override
    public void bindQuestion(View parent, final QuestionListBean.Question question) {
        TextView stemRef = (TextView) parent.findViewById(R.id.stem);
        TextView correctAnswer = (TextView) parent.findViewById(R.id.correctanswer);
        LinearLayout linearImages = (LinearLayout) parent.findViewById(R.id.images);
        LinearLayout linear = (LinearLayout) parent.findViewById(R.id.checkboxs);
        final LinearLayout answerRef = (LinearLayout) parent.findViewById(R.id.linear_answer);
        linear.removeAllViews();
        answerRef.setVisibility(visibility);

        final TextView confirmRef = (TextView) parent.findViewById(R.id.confirm);
        final String questionTitle = question.getQuestion();
        // The current answer is reset to the stored answer on each bind, so checkAnswers reads the
        // staged letters as stored.
        question.setCurrentAnswer(question.getAnswer());
        final List<CheckBox> boxes = new ArrayList<>();
        renderStemWithImages(stemRef, questionTitle, context.getResources().getDrawable(R.mipmap.kaoti_tip_bingli), linearImages);

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isAnswerLocked(question)) return;

                String tag = (String) buttonView.getTag();
                String[] indexs = tag.split(",");//index, 0位为阶段，1位为选项
                int subIndex = Integer.parseInt(indexs[1]);
                Drawable drawable = null;

                if (buttonView.isChecked()) {
                    // Icons are picked by option position, and any position at or past the last
                    // slot reuses the last icon; e.g. with 4 icons, options 3, 4 and 5 all get
                    // icons[3].
                    drawable = subIndex < highlightIcons.length - 1 ? highlightIcons[subIndex] : highlightIcons[highlightIcons.length - 1];
                    // The append is skipped when the tag is already listed, either after a
                    // semicolon or at the very start, so checking a box again adds no duplicate;
                    // the leading semicolon keeps tag "1,0" from matching inside "11,0".
                    if (!question.getMyAnswer().contains(";" + tag + ";") && !question.getMyAnswer().startsWith(tag + ";"))
                        question.setMyAnswer(question.getMyAnswer() + tag + ";");
                } else {
                    drawable = subIndex < defaultIcons.length - 1 ? defaultIcons[subIndex] : defaultIcons[defaultIcons.length - 1];
                    // The added semicolon lets the first entry match like the rest; e.g. removing
                    // "1,0" from "0,1;1,0;" goes ";0,1;1,0;" to ";0,1;" and then to "0,1;" once
                    // that prefix is dropped.
                    question.setMyAnswer((";" + question.getMyAnswer()).replace(";" + tag + ";", ";").substring(1));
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
            public void onClick(View v) {
                if (isAnswerLocked(question)) return;
                boolean flag = checkAnswers(boxes, question, answerRef, confirmRef);
                dispatchStateChange(flag, question);
            }
        };


        // Type 5 grades on each toggle, so its confirm button is hidden.
        if (questionType == 5) {
            confirmRef.setVisibility(View.GONE);
        }
        confirmRef.setOnClickListener(confirmClickListener);


        String config = question.getConfig();
        if (config != null && config.length() > 0) {
            // Stages are split on the literal ${next}, and the state array gets one slot per
            // stage, all starting at 0, for checkAnswers to fill.
            String[] stages = config.split("[$][{]next[}]");
            question.setStates(new int[stages.length]);
            for (int i = 0; i < stages.length; i++) {
                String stage = stages[i];
                // Text before ${separator} is the stage label; the text after it, stripped of all
                // whitespace (spaces inside options included) and split on ${answer}, gives the
                // options. A stage without a separator shows only its label.
                String[] options = stage.split("[$][{]separator[}]");
                TextView view = new TextView(context);
                view.setTextColor(context.getResources().getColor(R.color.questiontext));
                view.setTextSize(16);
                int p = com.android.utils.DensityUtil.DipToPixels(context, 5);
                int p2 = com.android.utils.DensityUtil.DipToPixels(context, 10);
                view.setPadding(p, p2, p, p2);
                view.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                view.setText(options[0]);
                linear.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                if (options.length > 1) {
                    String[] ans = options[1].replaceAll("\\s+", "").split("[$][{]answer[}]");

                    for (int j = 0; j < ans.length; j++) {
                        CheckBox box = new CheckBox(context);
                        box.setOnCheckedChangeListener(listener);
                        box.setTextColor(context.getResources().getColor(R.color.questiontext));
                        box.setPadding(p, p2, p, p2);
                        // A bitmap drawable with no bitmap replaces the native check mark, so the
                        // box state shows only through the leading icon.
                        box.setButtonDrawable(new BitmapDrawable((Bitmap) null));
                        // The tag, e.g. "1,2" for the third option of the second stage, is the key
                        // that both the listener and checkAnswers parse back.
                        box.setTag(i + "," + j);
                        box.setText(" \t" + ans[j]);
                        setLeadingIcon(box, defaultIcons[j < (defaultIcons.length - 1) ? j : defaultIcons.length - 1]);
                        linear.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        boxes.add(box);

                    }
                }
            }
        }

        correctAnswer.setText("答案 :" + "\t" + question.getCurrentAnswer().replaceAll("[$][{]next[}]", "        "));

        //问题被标记的状态(不是正在答题的状态)
        if (question.getState() != 0)
            checkAnswers(boxes, question, answerRef, confirmRef);
    }

    /**
     * Grades the boxes: views[0] is the answer panel and views[1] the confirm button, which is
     * hidden on each call. It returns true only when every stage's state is 1, so a stage without
     * options, left at 0, makes the result false.
     */
    public boolean checkAnswers(List<?> boxes, QuestionListBean.Question question, View... views) {
        String correctAnswer = question.getCurrentAnswer();
        String myAnswer = question.getMyAnswer();

        views[1].setVisibility(View.GONE);

        // With nothing chosen the result is false and no icon changes; only type 6 reveals the
        // answer panel in that case.
        if (StringUtils.isBlank(myAnswer)) {
            if (questionType == 6) views[0].setVisibility(View.VISIBLE);
            return false;
        }

        String[] stages = correctAnswer.split("[$][{]next[}]");

        if (!isReviewMode()) views[0].setVisibility(View.VISIBLE);

        int[] states = question.getStates();
        for (int i = 0; i < boxes.size(); i++) {
            CheckBox box = (CheckBox) boxes.get(i);
            String tag = (String) box.getTag();
            String[] indexs = tag.split(",");
            int index = Integer.parseInt(indexs[0]);
            int subIndex = Integer.parseInt(indexs[1]);

            boolean ischecked = false;
            boolean symbol = false;
            // A box counts as chosen when its tag is in the my-answer list, and setChecked brings
            // the box in line with that list.
            if (myAnswer.contains(";" + tag + ";") || myAnswer.startsWith(tag + ";")) {
                ischecked = true;
            }

            box.setChecked(ischecked);

            // Option j is expected when its letter, 'A' plus j, appears in that stage's answer;
            // e.g. tag "0,2" is expected if stage 0's answer contains "C".
            if (stages[index].contains((char) (subIndex + 65) + "")) {
                symbol = true;
            }

            Drawable drawable = null;
            // a stage once marked wrong (2) stays wrong, otherwise 1 means correct so far
            if (states[index] != 2) {
                states[index] = ischecked == symbol ? 1 : 2;
            }

            // Outside review mode, a correct pick gets the right icon, a wrong pick the wrong icon
            // and a missed expected option its extra icon, while an unchosen, unexpected box keeps
            // its icon. In review mode only chosen boxes are highlighted.
            if (!isReviewMode()) {
                if (ischecked == symbol) {
                    if (ischecked)
                        drawable = context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_right);
                } else {
                    if (ischecked) {
                        drawable = context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_wrong);
                    } else if (symbol) {
                        drawable = extraIcons[subIndex < extraIcons.length - 1 ? subIndex : extraIcons.length - 1];
                    }
                }
                if (drawable != null) {
                    setLeadingIcon(box, drawable);
                }

            } else {
                if (ischecked) {
                    drawable = highlightIcons[subIndex < highlightIcons.length - 1 ? subIndex : highlightIcons.length - 1];
                    setLeadingIcon(box, drawable);
                }
            }
        }

        question.setStates(states);
        boolean flag = true;
        for (int i = 0; i < states.length; i++) {
            if (states[i] != 1) {
                flag = false;
                break;
            }
        }
        return flag;
    }
}
