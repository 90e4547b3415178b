/*
 * EditText that holds a row, column and number for its owner to read back. On its first collapsed
 * selection it moves the cursor to the end of the text.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText  extends EditText {
    private int row;
    private int col;
    private int num;
    private boolean selectionPending = true;//首次选择时移动光标

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart == selEnd && selectionPending) {
            // The flag is cleared before setSelection because that call re-enters
            // onSelectionChanged; with the flag already false, the nested call does nothing.
            selectionPending = false;

            // 首次选择时将光标的位置更改到末尾
            setSelection(getText().length());
        }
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

    /**
     * Only stores the three values; in this class nothing reads them except the getters.
     */
    public void setRowAndCol(int row, int col, int num) {
        this.row = row;
        this.col = col;
        this.num = num;
    }
}
