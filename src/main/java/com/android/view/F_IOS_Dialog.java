/*
 * Builds alert and confirm dialogs with a custom white rounded panel: an optional bold title, a
 * centred message, a hairline, then a row of equal-width text buttons. Each public method creates
 * an AlertDialog and passes it to show(), together with parallel arrays of button labels, colours
 * and click listeners. The dialog it returns is already showing. A colour argument of -1 selects
 * the class default.
 */
package com.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.DensityUtil;

/**
 * iOS 风格的提示/确认对话框，界面用代码搭建
 */
public class F_IOS_Dialog {

    /**
     * These defaults apply whenever the matching colour argument is -1.
     */
    private static final int TITLE_COLOR = Color.BLACK;
    private static final int MESSAGE_COLOR = 0xFF333333;
    private static final int BUTTON_COLOR = 0xFF007AFF;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    /**
     * 单按钮提示框，点击按钮关闭
     */
    public static AlertDialog showAlertDialogChoose(Context context, String title, String message, String ok) {
        // The dialog is final so the anonymous listener can dismiss this same instance.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        show(dialog, context, title, message, -1, -1, new String[]{ok}, new int[]{-1},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }});
        return dialog;
    }

    /**
     * 单按钮提示框，点击按钮交给 listener（由调用方关闭）
     */
    public static AlertDialog showAlertDialogChoose(Context context, String title, String message, String ok,
                                                    View.OnClickListener listener) {
        // The listener receives the clicked View, not the dialog, so the caller must keep the
        // returned dialog to dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        show(dialog, context, title, message, -1, -1, new String[]{ok}, new int[]{-1},
                new View.OnClickListener[]{listener});
        return dialog;
    }

    /**
     * 双按钮确认框。左按钮回调 BUTTON_POSITIVE，右按钮回调 BUTTON_NEGATIVE（由调用方关闭）。
     * 四个颜色依次为标题、正文、左按钮、右按钮，-1 为默认色。
     */
    public static AlertDialog showAlertDialogChoose(Context context, String title, String message,
                                                    String left, String right,
                                                    final DialogInterface.OnClickListener listener,
                                                    int titleColor, int messageColor, int leftColor, int rightColor) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        show(dialog, context, title, message, titleColor, messageColor, new String[]{left, right},
                new int[]{leftColor, rightColor},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Both buttons report to one listener, told apart by the which value;
                            // with a null listener the buttons do nothing and the dialog stays
                            // open.
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                }});
        return dialog;
    }

    /**
     * The three arrays are parallel by button index: buttons.length sets the count, and
     * buttonColors and listeners must be at least that long.
     */
    private static void show(AlertDialog dialog, Context context, String title, String message,
                             int titleColor, int messageColor, String[] buttons, int[] buttonColors,
                             View.OnClickListener[] listeners) {
        int pad = DensityUtil.DipToPixels(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtil.DipToPixels(context, 12));
        root.setBackgroundDrawable(bg);

        // A null or empty title omits the title view, so the message sits at the top with only its
        // half-height top padding.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            // -1 as an int is also opaque white, so passing white selects the default colour
            // instead.
            titleView.setTextColor(titleColor == -1 ? TITLE_COLOR : titleColor);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, 0);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(messageColor == -1 ? MESSAGE_COLOR : messageColor);
        messageView.setGravity(Gravity.CENTER);
        // Half padding on top keeps the message close to the title above it.
        messageView.setPadding(pad, pad / 2, pad, pad);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View hLine = new View(context);
        hLine.setBackgroundColor(LINE_COLOR);
        // The line is 1 px, not dp, so it stays a hairline on every density.
        root.addView(hLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = DensityUtil.DipToPixels(context, 44);
        for (int i = 0; i < buttons.length; i++) {
            // A vertical separator goes before every button except the first, so n buttons get n-1
            // separators.
            if (i > 0) {
                View vLine = new View(context);
                vLine.setBackgroundColor(LINE_COLOR);
                buttonBar.addView(vLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView button = new TextView(context);
            button.setText(buttons[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            button.setTextColor(buttonColors[i] == -1 ? BUTTON_COLOR : buttonColors[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(listeners[i]);
            // Width 0 with weight 1 splits the bar evenly; two buttons in the 280 dp window get
            // about half each, less the 1 px line.
            buttonBar.addView(button, new LinearLayout.LayoutParams(0, buttonHeight, 1.0f));
        }
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The content is replaced only after show, because AlertDialog installs its own layout
        // when first shown and would overwrite a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setContentView(root);
            // The width is fixed at 280 dp, and the height follows the content.
            window.setLayout(DensityUtil.DipToPixels(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
