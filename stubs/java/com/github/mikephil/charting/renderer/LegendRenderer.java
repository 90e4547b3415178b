/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.renderer.LegendRenderer):
 * draws one coloured square and label per data set (per slice for pie data).
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LegendRenderer extends Renderer {

    protected Legend mLegend;
    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;
    private final List<String> mLabels = new ArrayList<>();
    private final List<Integer> mColors = new ArrayList<>();

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler);
        mLegend = legend;
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
    }

    /** Collects the legend entries from the data and measures the space they need. */
    public void computeLegend(ChartData<?> data) {
        mLabels.clear();
        mColors.clear();
        // For pie data the library also adds a last legend entry for the data set's label when
        // that label is not null; this stub lists only the slices.
        if (data instanceof PieData) {
            IPieDataSet set = ((PieData) data).getDataSet();
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry e = set.getEntryForIndex(i);
                mLabels.add(e.getLabel() == null ? "" : e.getLabel());
                mColors.add(set.getColor(i));
            }
        } else if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                IDataSet set = data.getDataSetByIndex(i);
                // The library gives a data set with several colours one legend entry per colour;
                // this stub gives each set with a non-empty label a single entry coloured by
                // getColor().
                if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                    mLabels.add(set.getLabel());
                    mColors.add(set.getColor());
                }
            }
        }
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        float lineHeight = Math.max(Utils.calcTextHeight(mLegendLabelPaint, "ABC"), mLegend.getFormSize());
        float rowSpace = Utils.convertDpToPixel(4f);
        if (mLabels.isEmpty()) {
            mLegend.mNeededWidth = 0f;
            mLegend.mNeededHeight = 0f;
        } else if (mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL) {
            float width = 0f;
            for (String label : mLabels) {
                width += entryWidth(label) + mLegend.getXEntrySpace();
            }
            mLegend.mNeededWidth = width - mLegend.getXEntrySpace();
            mLegend.mNeededHeight = lineHeight;
        } else {
            float width = 0f;
            for (String label : mLabels) {
                width = Math.max(width, entryWidth(label));
            }
            mLegend.mNeededWidth = width;
            mLegend.mNeededHeight = mLabels.size() * (lineHeight + rowSpace) - rowSpace;
        }
    }

    private float entryWidth(String label) {
        return mLegend.getFormSize() + mLegend.getFormToTextSpace() + Utils.calcTextWidth(mLegendLabelPaint, label);
    }

    public void renderLegend(Canvas c) {
        if (!mLegend.isEnabled() || mLabels.isEmpty()) {
            return;
        }
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        float formSize = mLegend.getFormSize();
        float textHeight = Utils.calcTextHeight(mLegendLabelPaint, "ABC");
        float lineHeight = Math.max(textHeight, formSize);
        float rowSpace = Utils.convertDpToPixel(4f);

        float left;
        switch (mLegend.getHorizontalAlignment()) {
            case CENTER:
                left = (mViewPortHandler.getChartWidth() - mLegend.mNeededWidth) / 2f;
                break;
            case RIGHT:
                left = mViewPortHandler.getChartWidth() - mLegend.getXOffset() - mLegend.mNeededWidth;
                break;
            default:
                left = mLegend.getXOffset();
                break;
        }
        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                top = mLegend.getYOffset();
                break;
            case CENTER:
                top = (mViewPortHandler.getChartHeight() - mLegend.mNeededHeight) / 2f;
                break;
            default:
                top = mViewPortHandler.getChartHeight() - mLegend.getYOffset() - mLegend.mNeededHeight;
                break;
        }

        float x = left;
        float y = top;
        boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        for (int i = 0; i < mLabels.size(); i++) {
            float formTop = y + (lineHeight - formSize) / 2f;
            mLegendFormPaint.setColor(mColors.get(i));
            // The library draws the legend's form, which may be a circle, a line or none; this
            // stub always draws a square.
            c.drawRect(x, formTop, x + formSize, formTop + formSize, mLegendFormPaint);
            float textX = x + formSize + mLegend.getFormToTextSpace();
            c.drawText(mLabels.get(i), textX, y + (lineHeight + textHeight) / 2f, mLegendLabelPaint);
            if (horizontal) {
                x += entryWidth(mLabels.get(i)) + mLegend.getXEntrySpace();
            } else {
                y += lineHeight + rowSpace;
            }
        }
    }
}
