/*
 * Signature pad that records finger strokes as smoothed curves, draws each finished stroke into a
 * white off-screen bitmap, and can wipe that bitmap or export it as a PNG. onSizeChanged creates
 * the bitmap and its canvas. onTouchEvent grows the live path and commits it into the bitmap on
 * release. onDraw paints the bitmap first and the live path on top. save reads the same bitmap,
 * optionally trimmed by cropBlank, and throws until the view has been laid out with a non-zero
 * size.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.utils.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：手指轨迹画在白底位图上，可清空，可保存为 PNG（可裁掉四周空白）
 */
public class LinePathView extends View {

    /**
     * Fill colour of the pad. cropBlank treats exactly this ARGB value as empty.
     */
    private static final int BACKGROUND = Color.WHITE;

    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Path path = new Path();
    private Paint paint;
    private float lastX, lastY;
    /**
     * Set on the first touch down and cleared only by clear. It does not check whether anything
     * visible was drawn.
     */
    private boolean touched = false;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.DipToPixels(context, 3));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects a zero size, so such a pass keeps the previous bitmap.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = cacheBitmap;
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(BACKGROUND);
        // Copies earlier strokes to the top-left corner. When the view shrinks, anything past the
        // new size is cut off.
        if (old != null) {
            cacheCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                touched = true;
                // Stops a scrolling parent from taking over the gesture mid-stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point and the midpoint is the end point, which
                // smooths the line. For example, last (0,0) and now (10,20) curve toward (5,10).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the stroke at the lift point, so a tap without movement still leaves a
                // round-capped dot.
                path.lineTo(x, y);
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                // Resetting after the commit stops onDraw from painting the same stroke twice.
                path.reset();
                break;
        }
        invalidate();
        // Always consuming, including the down event, keeps the following MOVE and UP events
        // coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 是否写过字
     */
    public boolean getTouched() {
        return touched;
    }

    /**
     * 清空签名
     */
    public void clear() {
        path.reset();
        if (cacheCanvas != null) {
            // Painting the background over the bitmap erases every committed stroke without
            // reallocating it.
            cacheCanvas.drawColor(BACKGROUND);
        }
        touched = false;
        invalidate();
    }

    /**
     * 保存为 PNG 文件 dir/name。clearBlank 为 true 时裁掉四周空白，笔迹外留 blank 像素边距。
     */
    public void save(String dir, String name, boolean clearBlank, int blank) throws IOException {
        if (cacheBitmap == null) {
            throw new IOException("签名板尚未布局");
        }
        // Without cropping, the live bitmap is compressed directly.
        Bitmap bitmap = clearBlank ? cropBlank(cacheBitmap, blank) : cacheBitmap;
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is ignored. If the folder is still missing, opening the stream
            // below throws.
            folder.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        try {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            out.close();
        }
    }

    private static Bitmap cropBlank(Bitmap bitmap, int blank) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Starts from an inverted box so the first ink pixel sets all four edges.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Any pixel not exactly white counts as ink, including anti-aliased grey edges.
                if (pixels[y * width + x] != BACKGROUND) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // right still at -1 means no ink was found, so the bitmap is returned uncropped.
        if (right < 0) {
            return bitmap;
        }
        // Margins are clamped to the bitmap. For example, width 400, ink from x=50 to x=300 and
        // blank 20 give left 30 and right 320, so the cropped width is 291.
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(width - 1, right + blank);
        bottom = Math.min(height - 1, bottom + blank);
        // Edges are inclusive, hence the +1 on each size.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
