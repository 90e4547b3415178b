/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.renderer.HorizontalBarChartRenderer): draws bars
 * growing to the right, their values and highlighted bars.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.buffer.HorizontalBarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class HorizontalBarChartRenderer extends BarChartRenderer {

    public HorizontalBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mValuePaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected BarBuffer createBuffer(int size) {
        return new HorizontalBarBuffer(size);
    }

    /**
     * As in the vertical renderer, the library also draws shadows and borders here, which this
     * stub leaves out.
     */
    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        BarBuffer buffer = feedBuffer(dataSet, index);
        boolean singleColor = dataSet.getColors().size() == 1;
        if (singleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }
        for (int j = 0; j < buffer.size(); j += 4) {
            if (!mViewPortHandler.isInBoundsTop(buffer.buffer[j + 3])) {
                break;
            }
            if (!mViewPortHandler.isInBoundsBottom(buffer.buffer[j + 1])) {
                continue;
            }
            if (!singleColor) {
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }
            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart)) {
            return;
        }
        List<IBarDataSet> dataSets = mChart.getBarData().getDataSets();
        float offset = Utils.convertDpToPixel(5f);
        for (int i = 0; i < dataSets.size() && i < mBarBuffers.length; i++) {
            IBarDataSet dataSet = dataSets.get(i);
            if (!shouldDrawValues(dataSet)) {
                continue;
            }
            applyValueTextStyle(dataSet);
            mValuePaint.setTextAlign(Paint.Align.LEFT);
            float halfTextHeight = Utils.calcTextHeight(mValuePaint, "10") / 2f;
            IValueFormatter formatter = dataSet.getValueFormatter();
            BarBuffer buffer = mBarBuffers[i];
            for (int j = 0; j < buffer.buffer.length * mAnimator.getPhaseX() && j / 4 < dataSet.getEntryCount(); j += 4) {
                float y = (buffer.buffer[j + 1] + buffer.buffer[j + 3]) / 2f;
                if (!mViewPortHandler.isInBoundsTop(buffer.buffer[j + 1])) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsBottom(buffer.buffer[j + 3])) {
                    continue;
                }
                BarEntry entry = dataSet.getEntryForIndex(j / 4);
                float val = entry.getY();
                String text = formatter.getFormattedValue(val, entry, i, mViewPortHandler);
                if (text == null) {
                    text = "";
                }
                // The library also mirrors these offsets when the axis is inverted; this stub does
                // not.
                float x = val >= 0 ? buffer.buffer[j + 2] + offset
                        : buffer.buffer[j] - offset - Utils.calcTextWidth(mValuePaint, text);
                mValuePaint.setColor(dataSet.getValueTextColor(j / 4));
                c.drawText(text, x, y + halfTextHeight, mValuePaint);
            }
        }
    }

    @Override
    protected void setHighlightRect(float x, float y, float half, Transformer trans) {
        mBarRect.set(Math.min(y, 0), x + half, Math.max(y, 0), x - half);
        trans.rectValueToPixel(mBarRect);
    }
}
