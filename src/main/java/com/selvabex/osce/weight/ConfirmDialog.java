/*
 * Builds a two-button confirmation dialog from the dialog layout and lets the caller change its
 * message and button labels. The caller sets the click listener, calls create(), and then uses the
 * setters, which write into views found during create(). A single listener serves both confirm and
 * cancel.
 */
package com.selvabex.osce.weight;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvabex.osce.R;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * The asterisk sits at index 3 and is replaced by the count in setHighlightedContent.
         */
        private String defaultMessage = "您还有*题未答,确定要交卷吗";
        private Context context;
        private TextView confirmButton, contentView, cancelButton;
        private View.OnClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Create the custom dialog
         */
        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context,
                    R.style.Theme_dialog);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // The layout is placed directly on the window, and the buttons are then looked up
            // through that window.
            window.setContentView(R.layout.dialog);
            confirmButton = (TextView) window.findViewById(R.id.confirm);
            contentView = (TextView) window.findViewById(R.id.content);
            cancelButton = (TextView) window.findViewById(R.id.cancle);

            if (clickListener != null) {
                window.findViewById(R.id.confirm).setOnClickListener(clickListener);
                window.findViewById(R.id.cancle).setOnClickListener(clickListener);
            }
            return dialog;
        }

        /**
         * Replaces the asterisk with str and colors the characters from index 3 to 3 plus the
         * length of str. For str "12" the span covers indices 3 and 4, which are exactly the
         * inserted digits. Calling this before create() fails because contentView is still null.
         */
        public void setHighlightedContent(String str) {
            SpannableString s = new SpannableString(defaultMessage.replace("*", str));
            // highlight the inserted count in red
            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.RedColor)), 3, str.length() + 3,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(s);
        }

        public void setContent(String str) {
            contentView.setText(str);
        }

        public void setConfirmText(String str) {
            confirmButton.setText(str);
        }

        public void setCancelText(String str) {
            cancelButton.setText(str);
        }

        /**
         * Takes a View visibility constant such as View.GONE to hide the cancel button.
         */
        public void setCancelVisibility(int value) {
            cancelButton.setVisibility(value);
        }
    }
}
