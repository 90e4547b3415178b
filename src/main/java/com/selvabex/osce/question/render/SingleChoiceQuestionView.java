/*
 * Binds a single-choice question like the true/false view, except that on the first bind outside
 * review mode the options are shuffled and the current answer is rewritten to the shown letter of
 * the stored answer. The shown order is saved with setOrder, and a map from shown letter to
 * original index is saved with setMatchup. Later binds reuse the saved order instead of shuffling
 * again. Selecting an option stores its shown letter, grades it in checkAnswer and reports the
 * result through dispatchStateChange.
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
import java.util.HashMap;
import java.util.List;

public class SingleChoiceQuestionView extends QuestionViewBase {

    public SingleChoiceQuestionView(int visible, int questionType, Context context,
                                    Drawable[] defaultIcon, Drawable[] highlightIcon, Drawable[] extraIcon) {
        super(visible, questionType, context, defaultIcon, highlightIcon, extraIcon);
    }

    @Override
    public void bindQuestion(View convertView, final QuestionListBean.Question question) {

        TextView stemText = (TextView) convertView.findViewById(R.id.stem);
        LinearLayout imageLinear = (LinearLayout) convertView.findViewById(R.id.images);
        final LinearLayout answerLinear = (LinearLayout) convertView.findViewById(R.id.linear_answer);
        answerLinear.setVisibility(visibility);

        TextView correctAnswerText = (TextView) convertView.findViewById(R.id.correctanswer);

        final RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.radios);
        final List<RadioButton> radioButtonList = new ArrayList<>();
        String stem = question.getQuestion();
        String config = question.getConfig();

        /*option checked*/
        RadioButton.OnCheckedChangeListener checkedChangeListener = new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b)
                    return;/*值只有为 true 时才响应*/
                if (isAnswerLocked(question))// 已显示答案
                    return;

                int index = radioButtonList.indexOf(compoundButton);// 选择了第几个选项
                // For the third button, index is 2 and myAnswer is 'C'; this is a shown position,
                // compared against the remapped current answer.
                String myAnswer = "" + ((char) ('A' + index));// 我的答案
                question.setMyAnswer(myAnswer);

                boolean correct = checkAnswer(radioButtonList, question, answerLinear);
                dispatchStateChange(correct, question);
            }
        };

        /*render stem with images*/
        renderStemWithImages(stemText, stem, context.getResources().getDrawable(R.mipmap.kaoti_tip_danxuan), imageLinear);

        if (config != null && config.length() > 0) {
            config = config.replaceAll("\\s+", "");
            String[] item = config.split("[$][{]answer[}]");
            radioButtonList.clear();
            radioGroup.removeAllViews();
            correctAnswerText.setText("");
            String[] order = question.getOrder();
            // A missing order marks the first bind, so options are placed now; otherwise the saved
            // order is reused and the current answer set then is left as is.
            boolean reorder = order == null;
            String[] options = null;
            HashMap<Character, Integer> matchup = null;
            if (reorder) {
                // options is the same array as item; each placed entry is set to null, so a null
                // slot marks an option already used.
                options = item;
                order = new String[options.length];
                matchup = new HashMap<>();
            }
            for (int i = 0; i < item.length; i++) {
                final RadioButton radioButton = new RadioButton(context);
                radioButton.setOnCheckedChangeListener(checkedChangeListener);
                radioButton.setTextColor(context.getResources().getColor(R.color.questiontext));
                int padding = DensityUtil.DipToPixels(context, 5);
                int paddingV = DensityUtil.DipToPixels(context, 10);
                radioButton.setPadding(padding, paddingV, padding, paddingV);
                radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
                String os;
                char A = (char) ('A' + i);
                if (reorder) {
                    // Outside review mode, random indexes are drawn until an unused slot turns up,
                    // retrying on options already placed; in review mode slot i is taken directly,
                    // which keeps config order.
                    while (true) {
                        int tmpIndex;
                        if (isReviewMode()) {
                            tmpIndex = i;
                            os = options[tmpIndex];
                            if (os == null)
                                break;
                        } else {
                            tmpIndex = (int) (Math.random() * options.length);
                            os = options[tmpIndex];
                        }
                        if (os != null) {
                            {/*i --> tmpIndex*/
                                String answer = question.getAnswer();
                                // When the drawn slot holds the stored answer, the current answer
                                // becomes the shown letter: a stored 'B' (index 1) drawn for the
                                // first button makes the current answer 'A'.
                                if (answer != null && answer.trim().length() > 0 && tmpIndex == answer.trim().charAt(0) - 'A')
                                    question.setCurrentAnswer("" + A);
                            }
                            order[i] = os;
                            // Maps the shown letter to the original index, for example A to 1 in
                            // the case above.
                            matchup.put(A, tmpIndex);/*A-->tmpIndex*/
                            options[tmpIndex] = null;
                            break;
                        }
                    }
                } else
                    os = order[i];

                Drawable icon = null;
                int index = A - 'A';
                // Icons follow the shown position and are clamped to the last icon for positions
                // beyond the array.
                if (index < defaultIcons.length - 1)
                    icon = defaultIcons[index];
                else
                    icon = defaultIcons[defaultIcons.length - 1];
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                radioGroup.addView(radioButton, layoutParams);
                radioButtonList.add(radioButton);

                renderStemWithImages(radioButton, os, icon, radioGroup);

            }
            /**存储排序结果*/
            question.setOrder(order);
            // matchup exists only on the bind that built the order, so a saved map is never
            // replaced by later binds.
            if (matchup != null)
                question.setMatchup(matchup);

            // Shows the remapped letter, which matches the displayed options rather than the
            // stored answer.
            correctAnswerText.setText("答案 :\t" + question.getCurrentAnswer());
            /**如果已显示过答案,则恢复用户答案*/
            if (question.getState() != 0) {
                checkAnswer(radioButtonList, question, answerLinear);
            }
        }
    }

    /**
     * Grades the same way as the true/false view: letters map to button positions, wrong picks are
     * marked and open the panel outside review mode, the option named by a non-empty correct
     * answer gets the right icon, and review mode highlights only the picked option. Returns true
     * only when the trimmed current answer equals myAnswer.
     */
    public boolean checkAnswer(List<?> optionViews, QuestionListBean.Question item_question, View... correctView) {
        List<RadioButton> optionViews2 = (List<RadioButton>) optionViews;
        String correctAnswer = item_question.getCurrentAnswer();
        String myAnswer = item_question.getMyAnswer();
        if (StringUtils.isEmpty(myAnswer)) { // 未作答 或取消作答
            // With no answer and questionType 6, the answer panel is opened anyway.
            if(questionType== 6)
                correctView[0].setVisibility(View.VISIBLE);

            return false;
        }

        boolean right = false;
        if (correctAnswer != null && correctAnswer.trim().length() > 0 && correctAnswer.trim().equals(myAnswer)) {
            /**答对了*/
            right = true;

        } else /**答错了*/ {
            if(!isReviewMode()) {
                setLeadingIcon(optionViews2.get(myAnswer.charAt(0) - 'A'), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_wrong));
                // The length check skips opening the panel when checkAnswer is called without one.
                if (correctView.length > 0)
                    correctView[0].setVisibility(View.VISIBLE);
            }
        }

        if (correctAnswer != null && correctAnswer.trim().length() > 0 && !isReviewMode()) {
            char correctChar = correctAnswer.trim().charAt(0);
            setLeadingIcon(optionViews2.get(correctChar - 'A'), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_right));
        } else {/**回顾模式,高亮所选选项*/
            // Outside review mode with an empty correct answer, this branch is reached but draws
            // nothing.
            if(questionType== 5) {
                int myIndex = myAnswer.charAt(0) - 'A';
                for(int i=0; i < optionViews2.size(); i++){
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
