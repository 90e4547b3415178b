/*
 * Base fragment that reports network availability through the onNetStatusChanged hook, which does
 * nothing here. A local broadcast receiver registered in onCreate and removed in onDestroy
 * forwards "action_netstatus_available" broadcasts with code 500. bindViews, reached through
 * initView, looks up the error bar views and reports the current state once with code 0. Tapping
 * the error bar opens the system settings screen.
 */
package com.selvabex.osce.Base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.R;
import com.selvabex.osce.util.NetUtil;

/**
 * 功能：网络错误Fragment
 * 包名：com.selvabex.osce.Base
 */
public class NetErrorFragment extends Fragment {
    public LinearLayout netErrorLayout;
    public ImageView errorLeftImage, errorRightImage;
    public TextView errorTitleText;
    private View rootView;
    /**
     * Held so onDestroy can unregister the same instance; it stays null until registerNetReceiver
     * runs.
     */
    private BroadcastReceiver netStatusReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerNetReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetReceiver();
    }

    protected void initView(View view) {

        bindViews(view);
    }

    protected void registerNetReceiver() {
        netStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the "available" extra counts as connected.
                boolean isConnect = intent.getBooleanExtra("available", true);
                NetErrorFragment.this.onNetStatusChanged(500, isConnect);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_netstatus_available");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                netStatusReceiver, filter);
    }

    protected void unregisterNetReceiver() {
        if (netStatusReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(netStatusReceiver);
        }
    }

    private void bindViews(View view) {
        netErrorLayout = (LinearLayout) view.findViewById(R.id.net_error);
        errorLeftImage = (ImageView) view.findViewById(R.id.error_left_image);
        errorRightImage = (ImageView) view.findViewById(R.id.error_right_image);
        errorTitleText = (TextView) view.findViewById(R.id.error_title_text);
        // Reports the state at bind time so the bar is right before any broadcast arrives; code 0
        // tells this call apart from the receiver's 500.
        onNetStatusChanged(0, NetUtil.isNetworkAvailable(getContext()));
        if (netErrorLayout != null) {
            netErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
        }
    }

    /**
     * errorCode is 0 for the initial check in bindViews and 500 for each received broadcast.
     */
    public void onNetStatusChanged(int errorCode, boolean connect) {
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Applies the slide-in-from-right transition to the hosting activity's next screen change.
     */
    public void playSlideInTransition() {
        getActivity().overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_left
        );
    }

}
