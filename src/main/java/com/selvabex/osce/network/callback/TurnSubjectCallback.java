/*
 * Loads the user's rotations and splits them for the rotation home screen: status 0 items go to
 * the first list, status 2 items to the second, and the first two status 1 items become the
 * current and next rotation shown in two text views. refresh sends the request, onSuccess passes
 * the reply to render, and getCurrent and getNext return what the latest render stored. The lists
 * and adapters arrays need at least two entries each.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.TurnSubject;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ApiRequests;

import java.util.List;

/**
 * 出科轮转首页数据加载与更新
 */
public class TurnSubjectCallback extends BaseCallback<BaseListBean<TurnSubject>>
{

    /**
     * Supplied by the caller; render clears and refills both lists on every reply.
     */
    private List<TurnSubject>[] lists;//两项集合：未完成轮转，已完成轮转
    private BaseQuickAdapter[] adapters;//两项控件适配器：未完成轮转，已完成轮转
    private TextView currentView, nextView;//当前轮转控件，下一轮转控件
    /**
     * render clears these at the start of each response and fills them from that response's
     * status 1 items.
     */
    private TurnSubject current, next;//当前轮转数据，下一轮转数据

    public TurnSubjectCallback(Context context, List<TurnSubject>[] lists, BaseQuickAdapter[] adapters, TextView currentView, TextView nextView)
    {
        super(context);
        this.lists = lists;
        this.adapters = adapters;
        this.currentView = currentView;
        this.nextView = nextView;
    }

    @Override
    public void onSuccess(BaseListBean<TurnSubject> bean)
    {
        render(bean);
    }

    public void refresh()
    {
        ApiRequests.loadMyCycles(this);
    }

    /**
     * 获取当前轮转
     */
    public TurnSubject getCurrent()
    {
        // Null unless the latest response contains a status 1 item.
        return current;
    }

    /**
     * 获取下一轮转
     */

    public TurnSubject getNext()
    {
        // Null unless the latest response contains at least two status 1 items.
        return next;
    }

    /**
     * 根据数据渲染控件
     */

    private void render(BaseListBean<TurnSubject> bean)
    {
        // Everything is reset first, so rows and rotations from an earlier reply never mix with
        // this one.
        lists[0].clear();
        lists[1].clear();
        current = null;
        next = null;
        if (bean != null && bean.getData() != null && bean.getData().size() > 0)
        {
            //0:未完成轮转，1：当前轮转，2：已完成轮转
            for (TurnSubject ts : bean.getData())
            {
                // Statuses other than 0, 1 and 2 are placed nowhere.
                switch (ts.getStatus())
                {
                    case 0:
                        lists[0].add(ts);
                        break;
                    case 1:
                        // The first status 1 item becomes current and the second next; a third or
                        // later one changes neither field, and the views below still end up
                        // showing the first two.
                        if (current == null)
                            current = ts;
                        else if (next == null)
                            next = ts;
                        currentView.setText(ts.getCyclename() + "\n" + ts.getCyclemonth() + "月");
                        currentView.setBackgroundResource(R.color.current);
                        // With two, currentView shrinks to the half-height dimension and nextView
                        // shows the second rotation; each label is the cycle name over its month.
                        if (current != null && next != null)
                        {
                            //（当前2个）：展示当前轮转
                            currentView.setText(current.getCyclename() + "\n" + current.getCyclemonth() + "月");
                            currentView.setBackgroundResource(R.color.current);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentView
                                    .getLayoutParams();
                            layoutParams.height = (int) context.getResources().getDimension(R.dimen.turn_half_height);
                            currentView.setLayoutParams(layoutParams);
                            //展示下一轮转
                            nextView.setText(next.getCyclename() + "\n" + next.getCyclemonth() + "月");
                            nextView.setBackgroundResource(R.color.current);
                            nextView.setVisibility(View.VISIBLE);
                        } else
                        {
                            //（当前1个）：展示当前轮转
                            if (current != null)
                            {
                                // With one, only currentView shows it, and nextView is hidden but
                                // keeps its space.
                                currentView.setText(current.getCyclename() + "\n" + current.getCyclemonth() + "月");
                                currentView.setBackgroundResource(R.color.current);
                                nextView.setVisibility(View.INVISIBLE);
                            }
                            //（当前0个，下一轮转1个）：展示下一轮转
                            else if (next != null)
                            {
                                currentView.setText(next.getCyclename() + "\n" + next.getCyclemonth() + "月");
                                currentView.setBackgroundResource(R.color.current);
                                nextView.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    case 2:
                        lists[1].add(ts);
                        break;
                }
            }
        } else
        {
            //无轮转数据，展示初始内容
            currentView.setText("");
            currentView.setBackgroundResource(R.mipmap.index_image_left);
        }
        // The adapters receive both lists on every reply, even when empty.
        adapters[0].setNewData(lists[0]);
        adapters[1].setNewData(lists[1]);
    }
}
