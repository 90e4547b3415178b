/*
 * Shows the teachers of one project, loaded from the server by a paged callback into allTeachers.
 * The user can narrow them by department and keyword through a combined search view. After every
 * load the callback triggers the search, which rebuilds filteredTeachers, sorts it and hands it to
 * the adapter. Tapping a row opens the students screen for that teacher. The list reloads on
 * pull-to-refresh and on an "action_mark_success" broadcast; initViews must run before initData,
 * and the search listener ignores events until initData has created the lists.
 */
package com.selvabex.osce.activity.skillyear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.SkillStation;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.TeacherAdapter;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.CombinatorialSearch;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkillYear4ProjectActivity extends BaseActivity
	implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Request parameters taken from the launch extras; loadTeachers passes eid, stationId and
	 * titleId in that order, and requestPage reads them back as params[0] to params[2].
	 */
	private String eid;
	private String projectName;
	private String stationId;
	private String titleId;

	private PagedListCallback teacherLoader;
	/**
	 * Every teacher returned by the last load; the loader is given this list when it is created.
	 */
	private List<SkillStation.Teacher> allTeachers;
	/**
	 * Teachers that pass the current filters, in display order; item clicks index into this list.
	 */
	private List<SkillStation.Teacher> filteredTeachers;
	private BaseQuickAdapter adapter;
	private MySwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private CombinatorialSearch searchView;

	/**
	 * These extra keys must match the ones read back in initViews.
	 */
	public static void launch(Context context, String name, String id, String stationId, String titleId) {
		Intent intent = new Intent(context, SkillYear4ProjectActivity.class);
		intent.putExtra("eid", id);
		intent.putExtra("name", name);
		intent.putExtra("stationid", stationId);
		intent.putExtra("titleid", titleId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run first: it finds refreshLayout and recyclerView, which
		// initData uses straight away.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill_year_project);
		initViews();
		initData();
	}

	@Override
	protected List<String> getExtraBroadcastActions() {
		List<String> list = new ArrayList<>();
		list.add("action_mark_success");
		return list;
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		// Any broadcast delivered here reloads the list, whatever its action.
		loadTeachers();
	}

	private void initViews() {
		Intent it = getIntent();
		if (it != null) {
			eid = it.getStringExtra("eid");
			projectName = it.getStringExtra("name");
			stationId = it.getStringExtra("stationid");
			titleId = it.getStringExtra("titleid");
			Log.i("SkillYear4ProjectActivi", "initID: "+stationId);
		}
		refreshLayout = findViewById(R.id.refresh);
		recyclerView = findViewById(R.id.data_list);
		searchView = findViewById(R.id.search);
		searchView.setmActivity(this);

		searchView.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {
			@Override
			public void onSearchChanged(String search, String deptid, String category, String paixu) {
				// Until initData creates the lists, a search event does nothing.
				if (allTeachers == null) return;

				filteredTeachers.clear();
				for(int i=0; i<allTeachers.size(); i++) {
					SkillStation.Teacher t = allTeachers.get(i);
					boolean isSelectDept = true;
					// A deptid of "-1" or an empty one means no department filter, so every
					// teacher passes this test.
					if(!"-1".equals(deptid) && !StringUtils.isEmpty(deptid)) {
						isSelectDept = deptid.equals(t.getDeptid());
					}
					boolean isKeySearch = true;
					if(!StringUtils.isEmpty(search)) {
						// The keyword is matched against name and gonghao joined without a
						// separator, so it can span both: name "Li" with gonghao "1001" gives
						// "Li1001", which contains "i10".
						isKeySearch = (t.getName() + t.getGonghao()).contains(search);
					}
					if(isSelectDept && isKeySearch) filteredTeachers.add(t);
					// Sorting uses the teachers' natural order; a paixu of "1" then reverses it.
					Collections.sort(filteredTeachers);

					if ("1".equals(paixu))
						Collections.reverse(filteredTeachers);

					adapter.setNewData(filteredTeachers);
				}
			}
		});

		setTitleBar(projectName, "", -1, -1, 0, 4);
		loadingDialog.show();
	}

	private void initData(){
		filteredTeachers = new ArrayList<>();
		allTeachers = new ArrayList<>();
		refreshLayout.setupRefreshStyle();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter starts on allTeachers; the first search event after a load switches it to
		// filteredTeachers.
		adapter = new TeacherAdapter(R.layout.item_skill_year_project_student, allTeachers);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
				// position counts rows of filteredTeachers, the list last given to setNewData.
				SkillStation.Teacher t = filteredTeachers.get(position);
				SkillYearStudentsActivity.startActivity(
					SkillYear4ProjectActivity.this,
					projectName,
					"",
					eid,
					stationId,
					t.getId()+"",
					4,
					titleId,
					false
				);
				playEnterAnimation();
			}
		});
		adapter.setEmptyView(createNoDataView(-1, null, null));
		recyclerView.setAdapter(adapter);

		refreshLayout.setOnRefreshListener(this);
		loadTeachers();
	}

	private void loadTeachers(){
		if (teacherLoader == null) {
			// Built once, on the first call, and reused by every later refresh, whether it comes
			// from onCreate, pull-to-refresh or a broadcast.
			teacherLoader = new PagedListCallback<SkillStation.Teacher, BaseListBean<SkillStation.Teacher>>(
				this,
				allTeachers,
				adapter,
				refreshLayout
			) {
				@Override public void handleData(BaseListBean<SkillStation.Teacher> bean) {
					super.handleData(bean);
					// Reapplies the current search to the freshly loaded teachers, so the visible
					// list keeps the user's filters.
					searchView.triggerSearch();
				}
				@Override protected void requestPage(String... params) {
					Api.getProjectTeachers(this, params[0], params[1], params[2]);
				}
			};
		}
		teacherLoader.refresh(eid, stationId, titleId);
	}

	@Override
	public void onRefresh() {
		loadTeachers();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
