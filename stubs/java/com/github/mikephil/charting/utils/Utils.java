/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.Utils): measuring and
 * drawing helpers used by the charts and the app's renderers and markers.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Utils {

    private static DisplayMetrics sMetrics;
    private static final Rect sBounds = new Rect();

    private Utils() {
    }

    /** Called by every chart, so dp values can be converted. */
    public static void init(Context context) {
        if (context != null) {
            sMetrics = context.getResources().getDisplayMetrics();
        }
    }

    public static float convertDpToPixel(float dp) {
        return sMetrics == null ? dp : dp * sMetrics.density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        sBounds.set(0, 0, 0, 0);
        paint.getTextBounds(text, 0, text.length(), sBounds);
        return sBounds.height();
    }

    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    public static FSize calcTextSize(Paint paint, String text) {
        sBounds.set(0, 0, 0, 0);
        paint.getTextBounds(text, 0, text.length(), sBounds);
        return new FSize(sBounds.width(), sBounds.height());
    }

    /** Size of the box around a width x height rectangle turned by the given degrees. */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        double radians = Math.toRadians(degrees);
        float w = (float) (Math.abs(width * Math.cos(radians)) + Math.abs(height * Math.sin(radians)));
        float h = (float) (Math.abs(width * Math.sin(radians)) + Math.abs(height * Math.cos(radians)));
        return new FSize(w, h);
    }

    /** Sets outputPoint to the point dist away from center at the given angle (degrees). */
    public static void getPosition(MPPointF center, float dist, float angle, MPPointF outputPoint) {
        double radians = Math.toRadians(angle);
        outputPoint.x = (float) (center.x + dist * Math.cos(radians));
        outputPoint.y = (float) (center.y + dist * Math.sin(radians));
    }

    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    /** Draws the drawable with its centre at (x, y). */
    public static void drawImage(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        int left = x - width / 2;
        int top = y - height / 2;
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }
}
