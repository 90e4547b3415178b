/*
 * TextView that stores a row, column and number for its owner. When it has a left drawable, it
 * keeps the icon and text centred together by recomputing equal side padding before each draw.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
    private int row;
    private int col;
    private int num;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getRow() {
        return row;
    }

    public int getNum() {
        return num;
    }

    public int getCol() {
        return col;
    }

    public void setRowAndCol(int row, int col, int num) {
        this.row = row;
        this.col = col;
        this.num = num;
    }

    @Override
    protected void onDraw(Canvas canvas) {//居中
        // getCompoundDrawables returns left, top, right and bottom in that order; only the left
        // entry is used.
        Drawable[] drables = getCompoundDrawables();
        if (drables != null) {
            Drawable drawableLeft = drables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                // Example: width 300, text 100, icon 24 and gap 8 give a body of 132 and padding
                // (300-132)/2 = 84 on each side. A body wider than the view makes the padding
                // negative.
                int bodyWidth = (int) textWidth + drawableWidth + drawablePadding;
                setPadding((getWidth() - bodyWidth) / 2, getPaddingTop(), (getWidth() - bodyWidth) / 2, getPaddingBottom());
            }
        }
        super.onDraw(canvas);
    }


}
