/*
 * Mirrors a ViewPager as a horizontal row of text tabs. setViewPager registers pageListener and
 * builds one tab per adapter page. From then on, page scrolls update currentPosition and
 * currentPositionOffset, which onDraw uses to slide the underline between tabs. Page selection
 * recolours the tabs and notifies MyTabBack. Tabs share the width evenly when their text fits;
 * otherwise they take their content width and the strip scrolls to keep the active tab centred.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.DensityUtil;
import com.selvabex.osce.R;

/**
 * 与 ViewPager 联动的标签栏：标题取自 adapter 的 getPageTitle，下划线跟随滑动，
 * 点击标签切页，页面选中时回调 {@link MyTabBack#back(int)}，标签右上角可显示未读数。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Receives the newly selected page index.
     */
    public interface MyTabBack {
        void back(int index);
    }

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private MyTabBack listener;
    /**
     * Number of tabs built from the adapter; when it is zero, scrolling and drawing are skipped.
     */
    private int tabCount;
    /**
     * currentPosition and currentPositionOffset track the live scroll: the leftmost visible page
     * and the fraction from 0 to 1 towards the next. selectedPosition is the settled page that
     * decides text colour.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;
    private int textColor = Color.DKGRAY;
    private int selectedColor;
    /**
     * Indexed like the tabs; drawing stops at whichever of the two is shorter.
     */
    private int[] tipCounts;

    private Paint indicatorPaint, tipPaint, tipTextPaint;
    private int indicatorHeight, tabPadding, tipRadius;

    /**
     * One listener instance is reused, so setViewPager can remove it before adding it and never
     * registers it twice.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabsContainer.getChildCount() > position) {
                // The pixel offset is that fraction of the current tab's width, so the strip
                // scrolls in step with the pager; at 0.5 on a 200 px tab, the target moves 100 px
                // past that tab's centred position.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            // Redraws so the underline follows every scroll frame.
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (listener != null) {
                listener.back(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                // When scrolling settles, the strip snaps to the current tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab row stretch to the full width when the tabs together are narrower.
        setFillViewport(true);
        // Keeps onDraw running for the underline and badges.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // The selected tab's text and the underline share this colour.
        selectedColor = getResources().getColor(R.color.BlueColor);
        indicatorHeight = DensityUtil.DipToPixels(context, 2);
        tabPadding = DensityUtil.DipToPixels(context, 12);
        tipRadius = DensityUtil.DipToPixels(context, 8);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(selectedColor);
        tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipPaint.setColor(Color.RED);
        tipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipTextPaint.setColor(Color.WHITE);
        tipTextPaint.setTextAlign(Paint.Align.CENTER);
        tipTextPaint.setTextSize(DensityUtil.sp2px(context, 10));
    }

    /**
     * Tabs are built from the adapter only here, so the pager must already have its adapter; after
     * an adapter change, call this again.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setListener(MyTabBack listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        // Applies at once to the unselected tabs.
        this.textColor = color;
        updateTabStyles();
    }

    /**
     * 每个标签的未读数，大于 0 时在标签右上角显示
     */
    public void setTabTipCount(int[] counts) {
        // Only a redraw is needed, because badges are painted over the tabs rather than laid out.
        this.tipCounts = counts;
        invalidate();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter yields an empty strip.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab that keeps its place and click target.
            addTab(i, title == null ? "" : title.toString());
        }
        // Starting from the pager's current page keeps the underline and colours correct before
        // any scroll event.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking goes through the pager, so selection, recolouring and the callback
                // happen in pageListener.
                pager.setCurrentItem(position);
            }
        });
        // Each tab starts with an equal share of the width; onMeasure may switch it to content
        // width.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? selectedColor : textColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 标签放得下时平分宽度，放不下时按内容宽度排开并可横向滚动
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        float needed = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Each tab's width is estimated as its text width plus horizontal padding.
            needed += tab.getPaint().measureText(tab.getText().toString()) + tab.getPaddingLeft() + tab.getPaddingRight();
        }
        // For tabs needing 100, 120 and 90 px (310 total), 360 px available means they fit and
        // each gets 120 px; with only 300 px, they keep their content widths and scroll.
        boolean fit = needed <= available;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabsContainer.getChildAt(i).getLayoutParams();
            lp.width = fit ? 0 : LayoutParams.WRAP_CONTENT;
            lp.weight = fit ? 1.0f : 0;
        }
        // Layout params change before super.onMeasure, so this same pass uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        // Centres the child in the strip: a child at left 400 and 100 px wide in a 300 px strip
        // gives 400 - 100 = 300; the target is clamped at 0 for the first tabs.
        int target = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped in the layout editor and whenever the position is past the built
        // tabs.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();

        // 下划线：当前标签与下一个标签之间按滑动比例插值
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolates only mid-swipe, and only when a next tab exists.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // A linear blend: offset 0.25 from a tab spanning 0-100 towards one spanning 100-250
            // gives left 25 and right 137.5.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // The underline is drawn along the bottom edge, indicatorHeight tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);

        // 未读数
        if (tipCounts != null) {
            Paint.FontMetrics fm = tipTextPaint.getFontMetrics();
            for (int i = 0; i < tabCount && i < tipCounts.length; i++) {
                if (tipCounts[i] <= 0) {
                    continue;
                }
                TextView tab = (TextView) tabsContainer.getChildAt(i);
                float textWidth = tab.getPaint().measureText(tab.getText().toString());
                // The badge centre sits one radius right of the text's right edge, which is found
                // from the tab centre plus half the text width.
                float cx = tab.getLeft() + (tab.getWidth() + textWidth) / 2f + tipRadius;
                // Vertically, the badge sits half a text size above the strip's middle, roughly
                // level with the top of the text.
                float cy = height / 2f - tab.getTextSize() / 2f;
                // Counts above 99 show as "99+".
                String text = tipCounts[i] > 99 ? "99+" : String.valueOf(tipCounts[i]);
                // The badge is at least a circle two radii wide; longer text widens it to the text
                // width plus one radius.
                float w = Math.max(tipRadius * 2, tipTextPaint.measureText(text) + tipRadius);
                canvas.drawRoundRect(new android.graphics.RectF(cx - w / 2f, cy - tipRadius, cx + w / 2f, cy + tipRadius),
                        tipRadius, tipRadius, tipPaint);
                // Subtracting the mean of ascent and descent centres the glyphs vertically on cy.
                canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, tipTextPaint);
            }
        }
    }
}
