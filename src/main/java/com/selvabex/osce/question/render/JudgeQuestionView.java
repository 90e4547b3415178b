/*
 * Binds a true/false style question. Its options come from config split on ${answer}, and each
 * option becomes a RadioButton with an icon for its position, with stem and option text rendered
 * by renderStemWithImages. Checking an option stores its letter (A for the first button, B for the
 * second) as the user's answer, grades it with checkAnswer and reports the result through
 * dispatchStateChange. Options keep their config order, so the current answer is the stored answer
 * unchanged. On rebind, a question with a non-zero state has its marks redrawn from the saved
 * answer.
 */
package com.selvabex.osce.question.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JudgeQuestionView extends QuestionViewBase {

    public JudgeQuestionView(int visible, int questionType, Context context,
                             Drawable[] defaultIcon, Drawable[] highlightIcon, Drawable[] extraIcon) {
        super(visible, questionType, context, defaultIcon, highlightIcon, extraIcon);
    }

    @Override
    public void bindQuestion(View convertView, final QuestionListBean.Question question) {

        TextView stemText = (TextView) convertView.findViewById(R.id.stem);
        LinearLayout imagesLinear = (LinearLayout) convertView.findViewById(R.id.images);
        final LinearLayout answerLinear = (LinearLayout) convertView.findViewById(R.id.linear_answer);
        answerLinear.setVisibility(visibility);
        TextView correctAnswerText = (TextView) convertView.findViewById(R.id.correctanswer);

        final RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.radios);

        final List<RadioButton> rbOptions = new ArrayList<>();
        final String stem = question.getQuestion();
        String config = question.getConfig();

        /*option checked*/
        RadioButton.OnCheckedChangeListener checkedChangeListener = new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the newly checked button is handled; the button the RadioGroup unchecks
                // also fires this listener, with false.
                if (!b)
                    return;
                if (isAnswerLocked(question))// 已显示答案
                    return;

                // The letter comes from the button's position in rbOptions, so the second option
                // gives 'B'.
                String myAnswer = "" + ((char) ('A' + rbOptions.indexOf(compoundButton)));
                question.setMyAnswer(myAnswer);

                boolean correct = checkAnswer(rbOptions, question, answerLinear);
                dispatchStateChange(correct, question);
            }
        };

        /*render stem with images*/
        renderStemWithImages(stemText, stem, context.getResources().getDrawable(R.mipmap.kaoti_tip_panduan), imagesLinear);

        if (config != null && config.length() > 0) {
            // All whitespace is stripped from config before splitting, including any inside option
            // text.
            config = config.replaceAll("\\s+", "");
            String[] item;
            item = config.split("[$][{]answer[}]");
            // Resets the list, the buttons and the answer text from any earlier bind, so indexes
            // in rbOptions line up with the new buttons.
            rbOptions.clear();
            radioGroup.removeAllViews();
            correctAnswerText.setText("");
            question.setCurrentAnswer(question.getAnswer());
            for (int i = 0; i < item.length; i++) {
                final RadioButton radioButton = new RadioButton(context);
                radioButton.setOnCheckedChangeListener(checkedChangeListener);
                radioButton.setTextColor(context.getResources().getColor(R.color.questiontext));
                int padding = DensityUtil.DipToPixels(context, 5);
                int paddingV = DensityUtil.DipToPixels(context, 10);
                radioButton.setPadding(padding, paddingV, padding, paddingV);
                // An empty bitmap drawable hides the radio circle; the position icon drawn by
                // renderStemWithImages takes its place.
                radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));

                final String os = item[i];
                char A = (char) ('A' + i);

                int index = A - 'A';
                Drawable icon = null;
                // Options beyond the icon array reuse its last icon: with 3 icons, A and B get
                // icons 0 and 1, and C and every later option get icon 2.
                if (index < defaultIcons.length - 1)
                    icon = defaultIcons[index];
                else
                    icon = defaultIcons[defaultIcons.length - 1];

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                radioGroup.addView(radioButton, layoutParams);
                rbOptions.add(radioButton);

                // The RadioGroup itself is passed as the image container, so images at the end of
                // an option's text are added as extra children of the group after that option's
                // button.
                renderStemWithImages(radioButton, os, icon, radioGroup);

            }
            correctAnswerText.setText("答案 :\t" + question.getCurrentAnswer());
            /**如果已显示过答案,则恢复用户答案*/
            if (question.getState() != 0) {
                // Marks are redrawn without dispatchStateChange, so the listener hears only about
                // fresh selections.
                checkAnswer(rbOptions, question, answerLinear);
            }
        }
    }

    /**
     * Compares myAnswer with the trimmed current answer and marks the buttons. Outside review
     * mode, a wrong pick gets the wrong icon and opens the answer panel, and the option named by a
     * non-empty correct answer gets the right icon. In review mode, the picked option gets its
     * highlight icon and the others their default icons. Returns true only on an exact match.
     */
    public boolean checkAnswer(List<?> optionViews, QuestionListBean.Question item_question, View... correctView) {
        List<RadioButton> optionViews2 = (List<RadioButton>) optionViews;
        String correctAnswer = item_question.getCurrentAnswer();
        String myAnswer = item_question.getMyAnswer();
        if (StringUtils.isEmpty(myAnswer)) { // 未作答 或取消作答
            if(questionType== 6)/**显示答案*/
                correctView[0].setVisibility(View.VISIBLE);
            return false;
        }
        boolean right = false;
        if (correctAnswer != null && correctAnswer.trim().length() > 0 && correctAnswer.trim().equals(myAnswer)) {
            /**答对了*/
            right = true;

        } else  {/**答错了*/
            if(!isReviewMode()) {
                // The first letter of myAnswer is mapped back to a button position, so 'C' marks
                // index 2.
                setLeadingIcon(optionViews2.get(myAnswer.charAt(0) - 'A'), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_wrong));
                correctView[0].setVisibility(View.VISIBLE);
            }
        }

        if (correctAnswer != null && correctAnswer.trim().length() > 0&&!isReviewMode()) {
            // Only the first character of the correct answer selects the option that gets the
            // right icon.
            char correctChar = correctAnswer.trim().charAt(0);
            setLeadingIcon(optionViews2.get(correctChar - 'A'),context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_right));
        } else {/**回顾模式,高亮所选选项*/
            // This branch is also reached outside review mode when the correct answer is empty,
            // but the type check then draws nothing.
            if(questionType== 5) {
                int myIndex = myAnswer.charAt(0) - 'A';
                for(int i=0; i < optionViews2.size(); i++){
                    // Icon indexes are clamped to the last array entry, the same way as when the
                    // buttons are built.
                    if(myIndex==i)
                        setLeadingIcon(optionViews2.get(i), highlightIcons[i<highlightIcons.length-1?i:highlightIcons.length-1]);
                    else
                        setLeadingIcon(optionViews2.get(i), defaultIcons[i<defaultIcons.length-1?i:defaultIcons.length-1]);
                }
            }
        }

        return right;
    }
}
