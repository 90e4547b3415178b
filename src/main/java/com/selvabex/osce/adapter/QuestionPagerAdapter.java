/*
 * Pages a list of exam questions in a ViewPager, inflating a layout per question type and binding
 * it through one renderer per type that is built on first need and then shared by all pages of
 * that type. Renderers report answers through one listener, which records the result on the
 * question, counts wrong answers in the host activity, may send the result to the exam server
 * depending on the mode, and may move to the next page after a delay. Changing the display mode
 * updates every cached renderer and forces all pages to rebuild.
 */
package com.selvabex.osce.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ExercisesActivity;
import com.selvabex.osce.question.render.CaseRenderer;
import com.selvabex.osce.question.render.FillBlankQuestionView;
import com.selvabex.osce.question.render.FillBlankRenderer;
import com.selvabex.osce.question.render.JudgeQuestionView;
import com.selvabex.osce.question.render.MatchingRenderer;
import com.selvabex.osce.question.render.MultipleChoiceRenderer;
import com.selvabex.osce.question.render.QuestionViewBase;
import com.selvabex.osce.question.render.RankingQuestionView;
import com.selvabex.osce.question.render.ShortAnswerQuestionView;
import com.selvabex.osce.question.render.SingleChoiceQuestionView;
import com.selvabex.osce.api.ExamClient;
import com.selvabex.osce.network.callback.MessageFinishCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionPagerAdapter extends PagerAdapter {
    private String nullText = "";
    private List<QuestionListBean.Question> questions;
    private Context context;
    /**
     * Ten icons per state, one per option letter followed by a final blank icon; all three arrays
     * are handed to each renderer.
     */
    private Drawable[] normalIcons;
    private Drawable[] rightIcons;
    private Drawable[] selectedIcons;
    private ViewPager viewPager;
    private int selectedPosition = -1;
    private int wrongCount;
    /**
     * Mode given by the caller; it decides whether answers are submitted and whether pages advance
     * on their own.
     */
    private int mode;
    private int displayMode = 8;
    /**
     * Renderers keyed by question type, created lazily in bindQuestion.
     */
    private Map<Integer, QuestionViewBase> questionViews;
    /**
     * Indexed by the values of typeToLayout, so the order here must stay in step with that map.
     */
    private int[] layoutIds = {R.layout.item_radio, R.layout.item_checkbox, R.layout.item_series, R.layout.item_judge, R.layout.item_fullblanks, R.layout.item_shortanswer, R.layout.item_compatibility,
            R.layout.item_disease, R.layout.item_ktype};
    /**
     * Maps a question type to an index in layoutIds; a type missing from this map gets no page.
     */
    public static Map<Integer, Integer> typeToLayout = new HashMap<>();

    static {
        typeToLayout.put(1, 0);//单选题
        typeToLayout.put(2, 1);//多选题
        typeToLayout.put(10, 2);//系列单选题
        typeToLayout.put(3, 3);//判断题
        typeToLayout.put(4, 4);//完形填空
        typeToLayout.put(7, 5);//问答题
        typeToLayout.put(5, 6);//配伍题
        typeToLayout.put(11, 7);//病历
        typeToLayout.put(12, 8);//k型
    }
    private QuestionViewBase.OnStateChangeListener answerListener;

    public QuestionPagerAdapter(List<QuestionListBean.Question> questions, Context context, ViewPager viewPager, int mode) {
        this.questions = questions;
        this.context = context;
        this.viewPager = viewPager;
        this.mode = mode;
        nullText = this.context.getString(R.string.NULL);
        // loadIcons needs the context set above and must run before any renderer is built, since
        // each renderer takes the icon arrays.
        loadIcons();
    }

    private void loadIcons() {
        normalIcons = new Drawable[]{context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_a), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_b), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_c), context.getResources()
                .getDrawable(R.mipmap.kaoti_icon_xx_d), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_e), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_f), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_g),
                context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_h), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_i), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_null)};
        selectedIcons = new Drawable[]{context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_a_selected), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_b_selected),
                context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_c_selected), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_d_selected), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_e_selected),
                context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_f_selected), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_g_selected), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_h_selected),
                context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_i_selected), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_null)};
        rightIcons = new Drawable[]{context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_a_right), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_b_right), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_c_right),
                context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_d_right), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_e_right), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_f_right),
                context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_g_right), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_h_right), context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_i_right),
                context.getResources().getDrawable(R.mipmap.kaoti_icon_xx_null)};
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, which
     * is how setDisplayMode refreshes questions already shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // vposition is only printed in the log below.
        int vposition = position % 3;
        int type = questions.get(position).getType();
        // For a type with no layout, no view is added and null is returned to the pager.
        if (!typeToLayout.keySet().contains(type)) {
            return null;
        }
        View view = View.inflate(context, layoutIds[typeToLayout.get(type)], null);
        bindQuestion(view, type, position);
        // A view may have only one parent, so it is detached from any current parent before being
        // added to the pager.
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        Log.d("TAG", "instantiateItem: " + view.toString() + "vposition :" + vposition + " position : " + position);
        return view;
    }

    private void bindQuestion(View view, int type, int position) {
        if (questionViews == null) {
            questionViews = new HashMap<>();
        }
        // The same renderer object binds every page of a given type; it keeps the display mode and
        // mode it was built with unless setDisplayMode changes them.
        QuestionViewBase questionView = questionViews.get(type);
        if (questionView == null) {
            // A type absent from this switch would leave the renderer null; instantiateItem
            // filters types through typeToLayout first, and every key there has a case.
            switch (type) {
                case 1:
                    questionView = new SingleChoiceQuestionView(displayMode, mode, context, normalIcons, selectedIcons, rightIcons);
                    break;
                case 2:
                    questionView = new MultipleChoiceRenderer(displayMode, mode, context, normalIcons, selectedIcons, rightIcons);
                    break;
                case 10:
                    questionView = new RankingQuestionView(displayMode, mode, context, normalIcons, selectedIcons, rightIcons);
                    break;
                case 3:
                    questionView = new JudgeQuestionView(displayMode, mode, context, normalIcons, selectedIcons, rightIcons);
                    break;
                case 4:
                    questionView = new FillBlankRenderer(displayMode, mode, context, normalIcons, selectedIcons, rightIcons);
                    break;
                case 7:
                    questionView = new ShortAnswerQuestionView(displayMode, mode, context, normalIcons, selectedIcons, rightIcons);
                    break;
                case 5:
                    questionView = new MatchingRenderer(displayMode, mode, context, normalIcons, selectedIcons, rightIcons);
                    break;
                case 11:
                    questionView = new CaseRenderer(displayMode, mode, context, normalIcons, selectedIcons, rightIcons);
                    break;
                case 12:
                    questionView = new FillBlankQuestionView(displayMode, mode, context, normalIcons, selectedIcons, rightIcons);
                    break;
            }
            // One listener is shared by all renderers and routes every answer to onAnswerChecked.
            if (answerListener == null) {
                answerListener = new QuestionViewBase.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(boolean isRight, QuestionListBean.Question question) {
                        onAnswerChecked(isRight, question);
                    }
                };
            }
            questionView.setOnStateChangeListener(answerListener);
            questionViews.put(type, questionView);
        }
        questionView.bindQuestion(view, questions.get(position));
    }

    /**
     * Passes the new mode to every existing renderer and then rebuilds the pages; renderers built
     * later read it from displayMode. If none exists yet, only the field changes.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        if (questionViews == null) {
            return;
        }
        for (QuestionViewBase questionView : questionViews.values()) {
            questionView.setVisibility2(mode);
        }
        notifyDataSetChanged();
    }

    private void onAnswerChecked(boolean isRight, QuestionListBean.Question question) {
        // The answer submitted is the question on the page currently shown, not the question
        // passed in.
        submitAt(viewPager.getCurrentItem(), isRight);
        if (isRight) {
            final int position = viewPager.getCurrentItem();
            // A right answer advances and marks the question right only while its state is still
            // 0, except in mode 5, where this happens on every right answer.
            if (question.getState() == 0 || mode == 5) {
                autoAdvance(position);
                question.setState(1);//做对了
            }
        } else {
            // A wrong answer sets state 2 and raises the running count shown by the host, so the
            // context must be an ExercisesActivity.
            question.setState(2);
            ((ExercisesActivity) context).showWrongCount(++wrongCount);
        }
    }

    private void autoAdvance(final int position) {
        // No advance from the last page, nor in modes 2 and 5.
        if (position + 1 >= questions.size()) {
            return;
        }
        if (mode == 2 || mode == 5) {
            return;
        }
        // Waits one second and moves on only if the user is still on the same page, so a manual
        // swipe in that second is not overridden.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position == viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(position + 1);
                }
            }
        }, 1000);
    }

    private void submitAt(int position, boolean isRight) {
        submitAnswer(questions.get(position), isRight);
    }

    /**
     * Only two cases reach the server: a wrong answer in mode 1, sent as "1", and a right answer
     * in mode 4, sent as "2". E.g. mode 1 with a wrong answer passes the first check, and the
     * second returns only for right answers, so the call is made; every other pairing returns
     * early.
     */
    private void submitAnswer(QuestionListBean.Question question, boolean isRight) {
        if (!isRight && mode != 1) {
            return;
        }
        if (isRight && mode != 4) {
            return;
        }
        MessageFinishCallback callback = new MessageFinishCallback(context) {
            @Override
            protected void handleBody(BaseBean body) {
                // A null body is ignored; otherwise the callback's success handling runs.
                if (body != null) {
                    onSuccess(body);
                }
            }
        };
        ExamClient.updateMyCollect(question.getId() + "", isRight ? "2" : "1", "1", callback);
    }

}
