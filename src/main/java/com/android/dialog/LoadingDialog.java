/*
 * Builds a loading dialog in code: a dark rounded vertical panel holding a spinner and one line of
 * text. The text always comes from text(), which reads the showProgress flag fixed at
 * construction, so the initial message and every later setProgress update share one format.
 */
package com.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.utils.DensityUtil;

/**
 * 加载中对话框（界面用代码搭建）。showProgress 为 true 时在文字后显示百分比，
 * 用 {@link #setProgress(int)} 更新，可在任意线程调用。
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;
    private boolean showProgress;

    public LoadingDialog(Context context, int theme) {
        this(context, theme, false);
    }

    public LoadingDialog(Context context, int theme, boolean showProgress) {
        super(context, theme);
        this.showProgress = showProgress;
        // Only outside touches are blocked here; the dialog's cancelable setting is left
        // unchanged.
        setCanceledOnTouchOutside(false);

        int pad = DensityUtil.DipToPixels(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(DensityUtil.DipToPixels(context, 120));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DensityUtil.DipToPixels(context, 8));
        // The panel is drawn by this GradientDrawable, so its corner radius and translucent fill
        // replace any themed background on the root view.
        root.setBackgroundDrawable(bg);

        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar, new LinearLayout.LayoutParams(DensityUtil.DipToPixels(context, 40),
                DensityUtil.DipToPixels(context, 40)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, DensityUtil.DipToPixels(context, 10), 0, 0);
        root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Starts at 0, so a progress dialog shows 0% before the first update arrives.
        messageView.setText(text(0));
    }

    /**
     * 进度百分比（0-100），只在 showProgress 为 true 时显示
     */
    public void setProgress(final int progress) {
        // Posting to the view's queue runs the text change on the UI thread, which is what lets
        // callers use this from worker threads; the value is not clamped, so 150 shows as 150%.
        messageView.post(new Runnable() {
            @Override
            public void run() {
                messageView.setText(text(progress));
            }
        });
    }

    private String text(int progress) {
        // With showProgress true and progress 42, the result is the loading text, a space, then
        // "42%".
        return showProgress ? "加载中... " + progress + "%" : "加载中...";
    }
}
