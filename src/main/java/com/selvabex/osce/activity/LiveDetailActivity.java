/*
 * Shows one live record's details under a video player and, when playType is 1, a two-column grid
 * of related records. onCreate calls initViews, which finds the views and fills the text from
 * liveRecord, and then initPlayer, which sets up the grid. Each of the two methods calls its
 * BaseLiveActivity version first. onConfigurationChanged switches between a full-screen video in
 * landscape and a fixed-height video above the detail section otherwise.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.utils.DensityUtil;
import com.baidu.mapapi.BMapManager;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.GridDividerDecoration;
import com.selvabex.osce.adapter.LiveAdapter;
import com.selvabex.osce.network.callback.LiveRecordListCallback;
import com.selvabex.osce.showFile.BaseLiveActivity;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.weight.media.IjkVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播详情
 */
public class LiveDetailActivity extends BaseLiveActivity implements IjkVideoView.SizeChangeListener {

    private FrameLayout videoContainer;
    private LinearLayout contentLayout;
    private TextView likeTitleText,nameText,startTimeText,teacherText,descText,playCountText;
    private ImageView evaluateButton,cacheButton,shareButton;
    /**
     * Number of columns in the related-records grid.
     */
    private int columnCount = 2;
    private RecyclerView likeList;
    private List<LiveRecord> likeRecords;
    private BaseQuickAdapter likeAdapter;
    private LiveRecordListCallback likeLoader;

    /**
     * Stores the record under "bean" and the play type under "type".
     */
    public static void start(Context context, LiveRecord bean,int playType){
        Intent intent = new Intent(context,LiveDetailActivity.class);
        intent.putExtra("bean",bean);
        intent.putExtra("type",playType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        // initViews must run first, because initPlayer uses likeTitleText and likeList,
        // which it finds.
        initViews();
        initPlayer();
    }


    /**
     * The base lookups run first. Text and the evaluate button are set only when liveRecord is not
     * null; otherwise these views keep their layout defaults.
     */
    @Override
    protected void initViews() {
        super.initViews();
        likeList = (RecyclerView) findViewById(R.id.like);

        playCountText = (TextView) findViewById(R.id.playcount);
        shareButton = (ImageView) findViewById(R.id.fenxiang);
        cacheButton = (ImageView) findViewById(R.id.huancun);
        evaluateButton = (ImageView) findViewById(R.id.evaluate);

        nameText = (TextView) findViewById(R.id.name);
        descText = (TextView) findViewById(R.id.desc);
        teacherText = (TextView) findViewById(R.id.teachername);
        startTimeText = (TextView) findViewById(R.id.starttime);
        likeTitleText = (TextView) findViewById(R.id.liketitle);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        videoContainer = (FrameLayout) findViewById(R.id.videocontent);
        if(liveRecord != null){
            playCountText.setText("观看人次 "+liveRecord.getWatchtimes());
            nameText.setText(liveRecord.getName());
            startTimeText.setText(DateUtils.formatDateTime(liveRecord.getStarttime()));
            teacherText.setText("主讲人 : "+liveRecord.getPresenter());
            descText.setText(liveRecord.getDesc());
            evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comments for this record by id and name, passing 3 as the last
                    // argument.
                    CommentsActivity.start(LiveDetailActivity.this,liveRecord.getId(),liveRecord.getName(), 3);
                }
            });
        }
    }

    @Override
    protected void initPlayer(){

        super.initPlayer();
        // The related title and grid are hidden for every play type before the type is checked.
        likeTitleText.setVisibility(View.GONE);
        likeList.setVisibility(View.GONE);
        if(playType == 1) {
            likeRecords = new ArrayList<>();
            likeList.setLayoutManager(new GridLayoutManager(BMapManager.getContext(), columnCount));
            likeList.setNestedScrollingEnabled(false);

            // 4 dp is converted to pixels for the device density and used for both spacing values
            // of the grid divider.
            int padding = DensityUtil.DipToPixels(BMapManager.getContext(), 4);
            likeList.addItemDecoration(new GridDividerDecoration(BMapManager.getContext(), padding, padding));
            likeAdapter = new LiveAdapter(R.layout.item_live, likeRecords);
            likeList.setAdapter(likeAdapter);
            ensureLikeLoader(true);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the detail section and lets the video fill its parent. Any other
        // orientation shows the section again and sets the video height from the video_height
        // dimension at full width.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            contentLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(layoutParams);
        }else{
            contentLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.video_height));
            videoContainer.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Creates the related-records loader once, bound to likeRecords and likeAdapter and given no
     * refresh layout; it does not start a load.
     */
    private void ensureLikeLoader(boolean isRefresh){
        if(likeLoader == null){
            likeLoader = new LiveRecordListCallback(BMapManager.getContext(),likeRecords,likeAdapter,null);
        }
    }
}
