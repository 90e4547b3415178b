/*
 * Hosts two exam fragments in one frame and switches between them through a two-tab header added
 * to the title area. initFragments reuses fragments the FragmentManager already holds under the
 * tags "skill" and "online", and creates and adds both only when a lookup fails, with the online
 * one hidden. onClick restyles the two tab labels and calls showFragment, which shows one fragment
 * and hides the other in a single transaction.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Base.NetErrorFragment;
import com.selvabex.osce.R;
import com.selvabex.osce.home.OnLineExamFragment;
import com.selvabex.osce.home.SkillExamFragment;

/**
 * 考试
 */

public class ExamActivity extends BaseActivity implements View.OnClickListener {
    private TextView leftTab, rightTab;
    private ImageView backView;
    private NetErrorFragment skillFragment;
    private OnLineExamFragment onlineFragment;
    /**
     * Used only for the initial add in initFragments; showFragment builds its own local
     * transaction.
     */
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        initViews();
        initFragments();
    }

    private void initViews() {
        // The header with the left and right labels is inflated and appended to the content
        // container.
        View view = LayoutInflater.from(this).inflate(R.layout.item_exercise_title, null);
        leftTab = (TextView) view.findViewById(R.id.left);
        rightTab = (TextView) view.findViewById(R.id.right);
        leftTab.setText("技能考试");
        rightTab.setText("在线考试");
        backView = (ImageView) findViewById(R.id.title_left);
        backView.setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.content)).addView(view);
        // INVISIBLE rather than GONE, so the right title slot keeps its space and the layout stays
        // balanced.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    private void initFragments() {
        // After the activity is recreated the FragmentManager restores fragments by tag, so
        // looking them up first avoids adding a second copy.
        skillFragment = (NetErrorFragment) getSupportFragmentManager().findFragmentByTag("skill");
        onlineFragment = (OnLineExamFragment) getSupportFragmentManager().findFragmentByTag("online");
        // Both fragments are created again when either lookup fails.
        if (skillFragment == null || onlineFragment == null) {
            skillFragment = new SkillExamFragment();
            onlineFragment = new OnLineExamFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frameLayout, skillFragment, "skill");
            transaction.add(R.id.frameLayout, onlineFragment, "online");
            // The online fragment starts hidden so only the skill fragment shows on first launch.
            transaction.hide(onlineFragment);
            transaction.commit();
        }
        // Reasserts tab 0 as visible, including after a restore where the online fragment may have
        // been the one shown.
        showFragment(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // The selected tab gets a transparent background and green text, and the other tab
                // gets its white rounded drawable and white text.
                rightTab.setBackground(getResources().getDrawable(R.drawable.circle_white_right));
                rightTab.setTextColor(getResources().getColor(R.color.white));
                leftTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                leftTab.setTextColor(getResources().getColor(R.color.green));
                showFragment(0);
                break;
            case R.id.right:
                leftTab.setBackground(getResources().getDrawable(R.drawable.circle_white_left));
                leftTab.setTextColor(getResources().getColor(R.color.white));
                rightTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                rightTab.setTextColor(getResources().getColor(R.color.green));
                showFragment(1);
                break;
            case R.id.title_left:
                finishWithSlideBack();
                break;
            default:
                break;
        }
    }

    /**
     * 切换页 方法
     *
     * @param i 0 技能考试, 1 在线考试
     */
    public void showFragment(int i) {
        // A new transaction per call, because a committed transaction cannot be reused.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (i) {
            case 0:
                if (skillFragment.isAdded() && skillFragment != null) {
                    transaction.show(skillFragment);
                }
                if (onlineFragment.isAdded() && onlineFragment != null) {
                    transaction.hide(onlineFragment);
                }
                // commitAllowingStateLoss lets the switch go through even after state has been
                // saved, at the cost that this visibility change may not be restored.
                transaction.commitAllowingStateLoss();

                break;
            case 1:
                if (skillFragment.isAdded() && skillFragment != null) {
                    transaction.hide(skillFragment);
                }
                if (onlineFragment.isAdded() && onlineFragment != null) {
                    transaction.show(onlineFragment);
                }
                transaction.commitAllowingStateLoss();
                break;
            // Any other index commits nothing.
            default:
                break;
        }
    }
}
