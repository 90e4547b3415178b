/*
 * Shows one vote's candidates in a searchable, pull-to-refresh, paged list under the vote's image,
 * with behaviour chosen by the mode integer passed to start. Modes 2 and 3 hide the ordering
 * control, and in mode 2 a child click in a row casts a vote and patches that row from the reply.
 * Mode 4 shows an ordering control and a title button, and its row clicks open
 * VoteResultDetailActivity. Refresh, search changes and load-more all go through loadData, which
 * reuses one paged callback bound to the adapter, the voters list and the refresh layout.
 * initLayout must run before setupVoterList, because setupVoterList uses the type, search bar and
 * recycler that initLayout sets.
 */
package com.selvabex.osce.activity.vote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.VoteDetailBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.VoteVoterAdapter;
import com.selvabex.osce.api.VoteRequests;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.selvabex.osce.network.callback.VoteDetailCallback;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.CombinatorialSearch;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VoteDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private List<VoteDetailBean.Voter> voters;
    private SimpleDraweeView imageView;
    private CombinatorialSearch searchBar;
    /**
     * Mode read from the intent. Only 2, 3 and 4 are handled; any other value matches no case in
     * either switch, so no title bar is set and loadData sends no request.
     */
    private int type;
    private long voteId;
    /**
     * Created on the first loadData call and reused after that, so it keeps its paging state
     * across refreshes and load-more.
     */
    private PagedListCallback voteLoader;

    /**
     * The extra keys must match the ones initLayout reads: "name", "url", "type" and "id".
     */
    public static void start(Context context, String name, String url, long voteId, int type) {
        context.startActivity(new Intent(context, VoteDetailActivity.class)
                .putExtra("name", name)
                .putExtra("url", url)
                .putExtra("type", type)
                .putExtra("id", voteId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_search_image);
        initLayout();
        setupVoterList();
    }

    private void initLayout() {
        // A missing mode falls back to 2, the vote-casting mode. A missing id falls back to -1.
        type = getIntent().getIntExtra("type", 2);
        voteId = getIntent().getLongExtra("id", -1);
        searchBar = findViewById(R.id.search);
        switch (type) {
            case 2:
            case 3:
                setTitleBar(getIntent().getStringExtra("name"), null, -1, -1, 0, View.INVISIBLE);
                searchBar.setOrderVisibility(View.GONE);
                break;
            case 4:
                setTitleBar(getIntent().getStringExtra("name"), "参投人", -2, -1, 0, 0);
                searchBar.setOrderVisibility(View.VISIBLE);
                // The click listener is set only in mode 4, so onClick can fire only in that mode.
                titleRightButton.setOnClickListener(this);
                break;
        }
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recycler);

        imageView = findViewById(R.id.image);
        // Shows the image from the starting URL at once. Each successful list load then replaces
        // it with the server's voteimage.
        ImageLoader.loadImageSimple(getIntent().getStringExtra("url"), imageView, false);
    }

    private void setupVoterList() {
        voters = new ArrayList<>();
        searchBar.setmActivity(this);
        searchBar.setKeyHint("候选人姓名或工号搜索");
        searchBar.setStationVisibility(View.GONE);
        searchBar.setParams1(voteId + "");
        searchBar.setOrderType(0, "1", "降序", R.mipmap.file_icon_down);
        searchBar.setBaseType(3);
        // Any change to the key, base, station or order reloads with clear set to true.
        searchBar.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {
            @Override
            public void onSearchChanged(String key, String base, String station, String order) {
                loadData(true);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and the list callback share the same voters list, so rows the callback adds
        // are the rows the adapter shows.
        adapter = new VoteVoterAdapter(type, voters);
        adapter.setOnLoadMoreListener(this, recyclerView);
        switch (type) {
            case 2:
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // The clicked Voter is captured so the vote reply can update that same
                        // object in place.
                        final VoteDetailBean.Voter voter = (VoteDetailBean.Voter) adapter.getData().get(position);
                        final VoteVoterAdapter vadapter = (VoteVoterAdapter) adapter;
                        // Built with no adapter, list or refresh layout, so it is not tied to the
                        // paged list. The override below applies the vote reply itself.
                        VoteDetailCallback callback = new VoteDetailCallback(VoteDetailActivity.this, null, null, null) {
                            @Override
                            public void onSuccess(VoteDetailBean want) {
                                super.onSuccess(want);
                                if (want.isSuccess()) {
                                    showToast(want.getMsg());
                                    // The counts are updated whenever the reply succeeds, even
                                    // when it carries no voter data.
                                    vadapter.setCounts(want.getVotedcount(), want.getMaxcount(), want.getTotalvotedcount());
                                    // Only the first returned entry is used. Its own-vote count,
                                    // votable flag and total count are copied onto the clicked
                                    // voter.
                                    if (!StringUtils.isEmpty(want.getData())) {
                                        VoteDetailBean.Voter wane = want.getData().get(0);
                                        voter.setVotedcountbymyself(wane.getVotedcountbymyself());
                                        voter.setIsvotable(wane.getIsvotable());
                                        voter.setVotedcount(wane.getVotedcount());
                                    }
                                    // Refreshes every row, not just the clicked one, because the
                                    // adapter-wide counts changed too.
                                    vadapter.notifyDataSetChanged();
                                }
                            }
                        };
                        VoteRequests.castVote(voteId + "", voter.getUserid() + "", callback);
                    }
                });
                break;
            case 3:
                break;
            case 4:
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        VoteVoterAdapter vadapter = (VoteVoterAdapter) adapter;
                        // Row clicks do nothing unless the adapter reports that its icon is shown.
                        if (!vadapter.isShowIcon()) {
                            return;
                        }
                        VoteDetailBean.Voter needDetailId = (VoteDetailBean.Voter) vadapter.getData().get(position);
                        // Mode 6 shows the detail for the clicked voter's user id within this
                        // vote.
                        VoteResultDetailActivity.start(VoteDetailActivity.this, 6, voteId, needDetailId.getUserid());
                        playEnterAnimation();
                    }
                });
                break;
        }
        recyclerView.setAdapter(adapter);
        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_right) {
            // Mode 5 opens the whole-vote view. The -1 teacher id is not used in that mode.
            VoteResultDetailActivity.start(this, 5, voteId, -1);
            playEnterAnimation();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }

    /**
     * The clear flag is passed straight to the callback. Refresh, search and the first load pass
     * true, and load-more passes false.
     */
    private void loadData(boolean clear) {
        if (voteLoader == null) {
            // The callback captures adapter, so loadData must not run before setupVoterList has
            // assigned it.
            voteLoader = new VoteDetailCallback(this, adapter, voters, refreshLayout) {
                @Override
                public void onSuccess(VoteDetailBean want) {
                    super.onSuccess(want);
                    ImageLoader.loadImageSimple(want.getVoteimage(), imageView, false);
                }
            };
        }
        switch (type) {
            case 2:
            case 3:
                // Modes 2 and 3 send no order value. Mode 4 uses the overload that adds the search
                // bar's order value.
                voteLoader.load(clear, voteId + "", searchBar.getBaseValue(), searchBar.getKeyValue());
                break;
            case 4:
                voteLoader.load(clear, voteId + "", searchBar.getBaseValue(), searchBar.getKeyValue(), searchBar.getOrderValue());
                break;
        }
    }

}
