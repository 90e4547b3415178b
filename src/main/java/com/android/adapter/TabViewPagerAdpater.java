/*
 * Serves a fixed list of pre-built views as ViewPager pages. Each page object is the view itself:
 * it is added to the container on instantiate and removed on destroy, so isViewFromObject can
 * compare by identity. Titles come from a parallel array indexed by page position, or are absent.
 */
package com.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以现成 View 列表为页面的 PagerAdapter，可带标签标题（标题可为 null）
 */
public class TabViewPagerAdpater extends PagerAdapter {

    private List<View> views;
    private String[] titles;

    public TabViewPagerAdpater(List<View> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    /**
     * 无标题的页面适配器。调用方传入的 boolean 不影响行为（它们的用法里看不出含义）。
     */
    public TabViewPagerAdpater(List<View> views, boolean flag) {
        this(views, (String[]) null);
    }

    public View getPageView(int position) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, but the other methods index views directly and expect
        // it to be non-null.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return null;
        }
        // There is no bounds check, so titles must have at least getCount() entries.
        return titles[position];
    }
}
