/*
 * Loads Evaluate rows into three groups that share one callback: groups 0 and 1 each split their
 * page across three lists by train type and show averages on rings, while group 2 fills a single
 * list. requestPage records the group and sends the request, and onData and onFailure then act on
 * that recorded group, so a response is applied to whichever group was requested last. Each group
 * keeps its own page counter, which sets the page number sent and whether a response replaces or
 * extends the lists.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.api.DemandClient;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.selvabex.osce.weight.RingView;

import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

public class EvaluateGroupLoader extends BaseCallback<BaseListBean<Evaluate>> {
    /**
     * Must hold at least seven lists, since group 2 reads index 6 and group 1 reads up to index 5;
     * adapters follow the same layout.
     */
    private List<Evaluate>[] lists;
    private BaseQuickAdapter[] adapters;
    private RingView[] rings;
    private int pageSize;
    /**
     * Sized by the ring count but indexed only by group number 0 to 2; each entry counts responses
     * received for that group since its last reset.
     */
    private int[] pageCounts;
    private int group;

    public EvaluateGroupLoader(Context context, BaseQuickAdapter[] adapters, List<Evaluate>[]
            lists, MySwipeRefreshLayout refreshLayout,
                               RingView[] rings, int pageSize) {

        super(context, refreshLayout);
        this.lists = lists;
        this.adapters = adapters;
        this.rings = rings;
        pageCounts = new int[rings.length];
        this.pageSize = pageSize;
    }

    @Override
    public void onFailure(Call<BaseListBean<Evaluate>> call, Throwable t) {
        // The page counter is left unchanged on failure, so the next request for this group asks
        // for the same page again.
        super.onFailure(call, t);
        // Groups 0 and 1 each own three lists; group 2 owns the single list at index 6
        switch (group) {
            case 0:
            case 1:
                adapters[group * 3 + 0].loadMoreFail();
                adapters[group * 3 + 1].loadMoreFail();
                adapters[group * 3 + 2].loadMoreFail();
                break;
            case 2:
                adapters[6].loadMoreFail();
                break;
        }

    }

    @Override
    public void onData(BaseListBean<Evaluate> data) {
        if (StringUtils.isValid(data)) {

            switch (group) {
                case 0:
                case 1:
                    // The last argument is true after the first page, so a group's first response
                    // replaces its three lists and later ones append.
                    fillGroups(lists[group * 3 + 0], lists[group * 3 + 1], lists[group * 3 + 2],
                                                         data.getData(), rings[group * 3 + 0],
                            rings[group * 3 + 1], rings[group * 3 + 2], pageCounts[group] != 0);
                    adapters[group * 3 + 0].setNewData(lists[group * 3 + 0]);
                    adapters[group * 3 + 1].setNewData(lists[group * 3 + 1]);
                    adapters[group * 3 + 2].setNewData(lists[group * 3 + 2]);
                    // The end check uses the whole page's row count, not each list's share: with
                    // pageSize 10, a page of 7 rows ends loading on all three lists even if one
                    // list received none.
                    if (data.getData().size() < pageSize) {
                        adapters[group * 3 + 0].loadMoreEnd();
                        adapters[group * 3 + 1].loadMoreEnd();
                        adapters[group * 3 + 2].loadMoreEnd();
                    } else {
                        adapters[group * 3 + 0].loadMoreComplete();
                        adapters[group * 3 + 1].loadMoreComplete();
                        adapters[group * 3 + 2].loadMoreComplete();
                    }

                    break;
                case 2: {
                    // Group 2 clears only on its first page and always reports completion,
                    // whatever the page size.
                    if (pageCounts[group] == 0) {
                        lists[6].clear();
                    }
                    lists[6].addAll(data.getData());
                    adapters[6].setNewData(lists[6]);
                    adapters[6].loadMoreComplete();
                    break;
                }
            }
        } else {
            switch (group) {
                case 0:
                case 1:
                    // An invalid first page empties the group's lists, an invalid later page keeps
                    // what was loaded, and either way loading is marked ended.
                    if (pageCounts[group] == 0) {
                        lists[group * 3 + 0].clear();
                        lists[group * 3 + 1].clear();
                        lists[group * 3 + 2].clear();
                    }
                    adapters[group * 3 + 0].notifyDataSetChanged();
                    adapters[group * 3 + 1].notifyDataSetChanged();
                    adapters[group * 3 + 2].notifyDataSetChanged();
                    adapters[group * 3 + 0].loadMoreEnd();
                    adapters[group * 3 + 1].loadMoreEnd();
                    adapters[group * 3 + 2].loadMoreEnd();
                    break;
                case 2:
                    if (pageCounts[group] == 0) {
                        lists[6].clear();
                    }
                    adapters[6].notifyDataSetChanged();
                    adapters[6].loadMoreEnd();
                    break;
            }
        }
        // Counted for valid and invalid responses alike, so the next request asks for the
        // following page.
        pageCounts[group]++;
    }

    public void requestPage(boolean reset, int index, String role, String org) {
        group = index;
        if (reset) {
            pageCounts[index] = 0;
        }
        // The third argument is "1" for group 0 and "2" for groups 1 and 2; for index 1, index + 1
        // + "" evaluates left to right to "2".
        DemandClient.loadEvaluates(pageCounts[index] + "", (pageSize) + "", index > 1 ? "2" :
                        index + 1 + "",
                this, role, org, "");
    }

    // Sorts evaluations by train type into three lists and shows each list's average finished score on its ring
    private void fillGroups(List<Evaluate> gl0, List<Evaluate> gl1, List<Evaluate> gl2,
                            List<Evaluate> data, RingView r0, RingView r1, RingView r2,
                            boolean more) {
        if (!more) {
            gl0.clear();
            gl1.clear();
            gl2.clear();
        }
        try {
            for (Evaluate evaluate : data) {
                // Train types 1, 2 and 5 go to the first list, 3 to the second and 4 to the third;
                // any other type is dropped.
                switch (evaluate.getTraintype()) {
                    case "1":
                    case "2":
                    case "5":
                        gl0.add(evaluate);
                        break;
                    case "3":
                        gl1.add(evaluate);
                        break;
                    case "4":
                        gl2.add(evaluate);
                        break;
                }
            }
            // Averages are taken over each whole list, including rows kept from earlier pages, and
            // count only entries whose status is "2".
            Iterator<Evaluate> it0 = gl0.iterator();
            Iterator<Evaluate> it1 = gl1.iterator();
            Iterator<Evaluate> it2 = gl2.iterator();
            float cnt = 0;
            float total = 0;
            while (it0.hasNext()) {
                Evaluate evaluate = it0.next();
                if ("2".equals(evaluate.getStatus())) {
                    cnt++;
                    total += Float.parseFloat(evaluate.getResult());
                }
            }
            float cnt1 = 0;
            float total1 = 0;
            while (it1.hasNext()) {
                Evaluate evaluate = it1.next();
                if ("2".equals(evaluate.getStatus())) {
                    cnt1++;
                    total1 += Float.parseFloat(evaluate.getResult());
                }
            }
            float cnt2 = 0;
            float total2 = 0;
            while (it2.hasNext()) {
                Evaluate evaluate = it2.next();
                if ("2".equals(evaluate.getStatus())) {
                    cnt2++;
                    total2 += Float.parseFloat(evaluate.getResult());
                }
            }
            // Example: finished results 80 and 89 give total 169 and count 2, so f is 84.5 and the
            // label shows Math.round(84.5f), which is 85; a ring with no finished rows keeps its
            // previous text.
            if (cnt > 0) {
                float f = total / cnt;
                r0.setText("平均分" + Math.round(f), f);
            }
            if (cnt1 > 0) {
                float f = total1 / cnt1;
                r1.setText("平均分" + Math.round(f), f);
            }
            if (cnt2 > 0) {
                float f = total2 / cnt2;
                r2.setText("平均分" + Math.round(f), f);
            }
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
