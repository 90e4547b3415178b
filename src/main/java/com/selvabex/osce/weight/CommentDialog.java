/*
 * Builds a full-width dialog with a text field and send and cancel controls, using the
 * dialog_item_comment layout in the Theme_dialog style. The caller sets a click listener on the
 * Builder, calls create(), and later reads the typed text with getContent(). Both buttons share
 * one listener, so that listener must tell them apart by view id.
 */
package com.selvabex.osce.weight;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvabex.osce.R;

public class CommentDialog extends Dialog {

    public CommentDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {


        private Context context;
        /**
         * These are filled only by create(). Before that, getSendButton() returns null and
         * getContent() throws a NullPointerException.
         */
        private TextView sendButton, contentView, cancelButton;
        private View.OnClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public TextView getSendButton() {
            return sendButton;
        }

        /**
         * Call this before create(), because the listener is attached only while the layout is
         * being built.
         */
        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Create the custom dialog
         */
        public CommentDialog create() {

            final CommentDialog dialog = new CommentDialog(context,
                    R.style.Theme_dialog);
            // A touch outside the window does not close the dialog; only the controls or the back
            // key do.
            dialog.setCanceledOnTouchOutside(false);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_item_comment, null);
            sendButton = (TextView) layout.findViewById(R.id.send);
            contentView = (TextView) layout.findViewById(R.id.content);
            cancelButton = (TextView) layout.findViewById(R.id.cancle);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            if (clickListener != null) {
                layout.findViewById(R.id.send).setOnClickListener(clickListener);
                layout.findViewById(R.id.cancle).setOnClickListener(clickListener);
            }
            // The touch listener returns false, so it never consumes the event and normal click
            // handling still runs.
            layout.findViewById(R.id.send).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            //设置边距为0
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            //宽高可设置具体大小
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            return dialog;
        }


        public String getContent() {
            return contentView.getText().toString();
        }
    }
}
