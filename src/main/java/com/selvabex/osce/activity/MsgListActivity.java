/*
 * Shows a message center with two tabbed pages, to-do items and system messages. Each page is a
 * RecyclerView with its own list, MsgAdapter and lazily built MsgListCallback, all held in arrays
 * indexed by tab, and one refresh layout serves both pages. A tab is fetched the first time it is
 * shown or resumed, and again on pull-to-refresh or a received broadcast. Each response's count is
 * stored in msgCount and shown as a badge on the tab strip.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseMsgList;
import com.selvabex.osce.Beans.Msg;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.MsgAdapter;
import com.selvabex.osce.event.MsgClickListener;
import com.selvabex.osce.network.callback.MsgListCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MsgListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener{

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private MySwipeRefreshLayout refreshLayout;

	/**
	 * The number of tabs comes from this array, and every per-tab array below is sized and indexed
	 * to match it.
	 */
	private String[] tabTitles = {"我的事务","系统消息" };
	private List<View> pageViews;
	private BaseQuickAdapter[] listAdapters;
	private List<Msg>[] lists;
	private MsgListCallback[] presenters;
	private int currentTab = 0;
	private List<RecyclerView> pageRecyclers;
	/**
	 * Per tab, -1 means never fetched; loadCurrentTab sets it to 0 after the first fetch so later
	 * visits do not fetch again.
	 */
	private int[] index ={-1,-1};
	
	/**
	 * The tab strip holds this same array object; fetchTab writes counts into it and passes it to
	 * the strip again.
	 */
	private int[] msgCount = new int[2];

	public static void launch(Context context,int page) {
		Intent i = new Intent(context, MsgListActivity.class);
		i.putExtra("type", page);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initLayout();
		// Builds the pages after initLayout, since it needs viewPager and tabStrip found
		// there.
		setupMessagePages();
	}

	private void initLayout() {
		setTitleBar("消息中心", null, -1, -1, 0, 0);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
		tabStrip.setTabTipCount(msgCount);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
		refreshLayout.setupRefreshStyle();
		refreshLayout.setOnRefreshListener(this);
		viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
	}


	private void setupMessagePages() {
		pageViews = new ArrayList<View>();
		pageRecyclers = new ArrayList<>();
		listAdapters = new BaseQuickAdapter[tabTitles.length];
		lists = new List[tabTitles.length];
		presenters = new MsgListCallback[tabTitles.length];
		for (int i = 0; i < tabTitles.length; i++) {
			View pageView = getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
			RecyclerView resultList = (RecyclerView) pageView.findViewById(R.id.recycler);
			resultList.setLayoutManager(new LinearLayoutManager(this));
			DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
			resultList.addItemDecoration(decoration);
			
			List<Msg> list = new ArrayList<>();
			// Tab 0 rows use the to-do layout and tab 1 rows the message layout.
			MsgAdapter adapter = new MsgAdapter(i==0 ? R.layout.item_todo : R.layout.item_msg, list);
			adapter.setOnItemChildClickListener(new MsgClickListener(this));
			// Load-more fetches the tab whose list requested it, with refresh set to false.
			final int tab = i;
			adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
				@Override
				public void onLoadMoreRequested() {
					fetchTab(false, tab);
				}
			});
			adapter.setEmptyView(createNoDataView(R.mipmap.null_icon04, getString(R.string.text3), getString(R.string.tip3)));
			resultList.setAdapter(adapter);

			pageRecyclers.add(resultList);
			pageViews.add(pageView);
			listAdapters[i] = adapter;
			lists[i] = list;
		}

		TabViewPagerAdpater pagerAdapter = new TabViewPagerAdpater(pageViews, tabTitles);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
		tabStrip.setViewPager(viewPager);
		tabStrip.setListener(new TabSwitchListener());
		
		// The "type" extra from launch picks the first page shown, with 0 as the default.
		int apos = this.getIntent().getIntExtra("type", 0);
		viewPager.setCurrentItem(apos);
	}
	

	class TabSwitchListener implements PagerSlidingTabStrip.MyTabBack{

		@Override
		public void back(int position) {
			// Stops any spinner left running on the other page, since both pages share one refresh
			// layout.
			currentTab = position;
			refreshLayout.setRefreshing(false);
			viewPager.setCurrentItem(position);
			loadCurrentTab(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs data carrying a valid "position" in the tab 0 list; that row's status is set to 1
		// and the row is redrawn.
		if (requestCode == 103 && resultCode == 102) {
			int index = data.getIntExtra("position", -1);
			lists[0].get(index).setStatus(1);
			listAdapters[0].notifyItemChanged(index);
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetches only if the current tab was never loaded; later resumes keep the data already
		// shown.
		loadCurrentTab(false);
	}

	@Override
	public void onRefresh() {
		loadCurrentTab(true);
	}
	
	@Override
	public void onLoadMoreRequested() {
		fetchCurrentTab(false);
	}

	/**
	 * A refresh always fetches with refresh true; otherwise each tab is fetched once. For example,
	 * the first switch to tab 1 fetches and sets index[1] to 0, and a second switch fetches
	 * nothing.
	 */
	private void loadCurrentTab(boolean refresh) {
		if (refresh) {
			fetchCurrentTab(true);
		} else {
			if (index[currentTab] == -1) {
				fetchCurrentTab(true);
				index[currentTab]=0;
			}
		}
	}

	@Override
	protected List<String> getExtraBroadcastActions() {
		List<String> actions = new ArrayList<>();
		// Extra action for the base receiver; any broadcast handled in onReceiveBroadcast
		// refetches the current tab with refresh true.
		actions.add("action_approve_success");
		return actions;
	}
	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		fetchCurrentTab(true);
	}

	private void fetchCurrentTab(boolean refresh) {
		fetchTab(refresh, currentTab);
	}

	/**
	 * Builds each tab's callback once, subclassing it to record that tab's count after the usual
	 * handling; tab 0 loads with only the refresh flag, while tab 1 also passes "-1".
	 */
	private void fetchTab(boolean refresh, final int tab) {
		if (presenters[tab] == null) {
			presenters[tab] = new MsgListCallback(this, lists[tab], listAdapters[tab], refreshLayout) {
				@Override
				public void handleData(BaseMsgList<Msg> list) {
					super.handleData(list);
					if(list!=null){
						msgCount[tab] = list.getCount(); 
						tabStrip.setTabTipCount(msgCount);
					}
				}
			};
		}
		if (tab == 0) {
			presenters[tab].load(refresh);
		} else {
			presenters[tab].load(refresh,"-1");
		}
	}
}
