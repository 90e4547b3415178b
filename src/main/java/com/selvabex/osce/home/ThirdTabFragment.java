/*
 * Hosts two child fragments, skill exam and online exam, in one frame, with a two-tab header added
 * to the layout at runtime. onActivityCreated adds both children once, with the online one hidden.
 * Tab clicks restyle the two tabs and switch which child is shown. Visibility is toggled with show
 * and hide rather than replace, so both children stay alive and keep their state while hidden.
 */
package com.selvabex.osce.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.NetErrorFragment;
import com.selvabex.osce.R;

/**
 * 首页第三个tab:考试(技能考试/在线考试)
 */
public class ThirdTabFragment extends NetErrorFragment implements View.OnClickListener {
    /**
     * leftTab selects the skill exam and rightTab selects the online exam.
     */
    private TextView leftTab, rightTab;
    private NetErrorFragment skillFragment;
    private NetErrorFragment onlineFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so root layout parameters from the XML are not applied
        // against a container.
        View view = inflater.inflate(R.layout.activity_exam, null);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The tab header is a separate layout appended into R.id.content below whatever that
        // container already holds.
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.item_exercise_title, null);
        leftTab = (TextView) titleView.findViewById(R.id.left);
        rightTab = (TextView) titleView.findViewById(R.id.right);
        leftTab.setText("技能考试");
        rightTab.setText("在线考试");
        ((LinearLayout) view.findViewById(R.id.content)).addView(titleView);
        // INVISIBLE rather than GONE, so the title side views keep their space while hidden.
        view.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After the fragment is recreated, the child FragmentManager restores the children under
        // these tags. Reusing them avoids stacking a second pair in the frame.
        skillFragment = (NetErrorFragment) getChildFragmentManager().findFragmentByTag("skill");
        onlineFragment = (NetErrorFragment) getChildFragmentManager().findFragmentByTag("online");
        // Reuse happens only when both tags are found. Otherwise a fresh pair is created and
        // added.
        if (skillFragment != null && onlineFragment != null) {
            return;
        }
        skillFragment = new SkillExamFragment();
        onlineFragment = new OnLineExamFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout, skillFragment, "skill");
        transaction.add(R.id.frameLayout, onlineFragment, "online");
        // Both children start in the frame, and only the skill exam is visible at first.
        transaction.hide(onlineFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // The clicked tab gets a transparent background with green text, and the other tab
                // gets its rounded drawable with white text.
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
            default:
                break;
        }
    }

    /**
     * @param i 0 技能考试, 1 在线考试
     */
    private void showFragment(int i) {
        // Depends on both child references being set in onActivityCreated before any tab can be
        // clicked.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (i == 0) {
            transaction.show(skillFragment).hide(onlineFragment);
        } else {
            transaction.hide(skillFragment).show(onlineFragment);
        }
        // Unlike commit, this does not throw if a click arrives after the host's state has been
        // saved. The visibility change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
