/*
 * Read-only text box where dragging a finger marks ranges of text in blue. The ranges are kept as
 * a list of TextSelection and the list is reported to a SelectTextListener after each change. On
 * the first move of a gesture, onTouchEvent copies the current text into spannable and records the
 * anchor offset under the finger. Each later move drops stored ranges that overlap the new
 * anchor-to-finger range, recolours the rest, adds the new range and pushes the spanned copy back
 * with setText. The list lives across gestures, so earlier marks survive a new drag unless the new
 * range overlaps them.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;

import java.util.ArrayList;

public class MySelectEditText extends MyEditText {

    /**
     * Working copy of the text; its ForegroundColorSpans are cleared and rebuilt from selections
     * on every move, and setText displays it.
     */
    SpannableStringBuilder spannable;
    int highlightColor = Color.BLUE;
    /**
     * Text ranges with start not after end; the listener is handed this list itself.
     */
    ArrayList<TextSelection> selections;
    private SelectTextListener selectListener;

    /**
     * True until the first move after a down; that move sets the anchor instead of extending a
     * range.
     */
    private boolean firstTouch = true;

    public void setSelectTextListener(SelectTextListener l){
        this.selectListener = l;
    }

    public class TextSelection{
        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        private int start;
        private int end;

        public TextSelection(int start,int end){
            this.start = start;
            this.end = end;
        }

        /**
         * The receiver is a stored range and the argument is the new one. Containment, crossing
         * either edge or equality count as overlap, but merely touching does not. Example: stored
         * [5,10] and new [8,15] overlap because 8<10 and 15>10; stored [5,10] and new [10,12] do
         * not, so both are kept.
         */
        public boolean overlaps(TextSelection selection) {
            if ((selection.start <= this.start && selection.end > this.end) ||
                    (selection.start >= this.start && selection.end <= this.end) ||
                    (selection.start < this.start && selection.end > this.start)||
                    (selection.start < this.end && selection.end > this.end)||
                    (selection.start ==  this.start && selection.end == this.end)) {
                Log.i("aa", "contains: "+selection.start+","+selection.end+","+start+","+end);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Text offset where the current drag started; set on a gesture's first move and reused by each
     * later move of that drag.
     */
    private int anchorOffset;
    public MySelectEditText(Context context) {
        super(context);
        initView();
    }

    public MySelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MySelectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    private void initView() {
        this.setGravity(Gravity.TOP);
        this.setBackgroundColor(Color.WHITE);
        setFocusable(false);
        selections = new ArrayList<>();
        // Starts from the text present at construction; the first move of each drag refreshes it
        // from the current text.
        spannable = new SpannableStringBuilder(getText().toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final Layout layout = getLayout();
        switch (action) {
            case MotionEvent.ACTION_DOWN://触摸一按下，准备拖动
                firstTouch = true;
                break;
            case MotionEvent.ACTION_MOVE://触摸滑动
                if (firstTouch) {
                    firstTouch = false;
                    String oriString = getText().toString();
                    // Clearing also drops the old spans, so colours reappear only on the next
                    // move, when they are rebuilt from selections.
                    spannable.clear();
                    spannable.append(oriString);
                    if (layout != null) {
                        // Maps the touch to a text offset: the line comes from y plus the current
                        // vertical scroll, and the offset comes from x within that line.
                        anchorOffset = layout.getOffsetForHorizontal(layout.getLineForVertical(this.getScrollY() + (int) event.getY()), (int) event.getX());
                        Selection.setSelection(getEditableText(), anchorOffset);
                    }
                } else {
                    if (layout != null) {
                        // All colour spans are removed first, so only the loop below decides what
                        // is coloured.
                        ForegroundColorSpan[] foregroundSpans = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
                        for (ForegroundColorSpan span : foregroundSpans) {
                            spannable.removeSpan(span);
                        }
                        int nextPosition = layout.getOffsetForHorizontal(layout.getLineForVertical(this.getScrollY() + (int) event.getY()), (int) event.getX());
                        Selection.setSelection(getEditableText(), anchorOffset, nextPosition);
                        TextSelection selection = new TextSelection(Math.min(anchorOffset, nextPosition), Math.max(anchorOffset, nextPosition));
                        // 移除与新选区重叠的旧选区，其余重新着色
                        for (int i=0; i<selections.size(); i++){
                            // Within one drag, the range stored by the previous move shares the
                            // anchor and is usually covered or crossed by the new one, so it is
                            // replaced rather than piling up.
                            if(selections.get(i).overlaps(selection)){
                                // The index steps back after a removal so the element that shifted
                                // into slot i is checked next.
                                selections.remove(i);
                                i--;
                                continue;
                            }
                            spannable.setSpan(new ForegroundColorSpan(highlightColor), selections.get(i).start, selections.get(i).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        selections.add(selection);
                        spannable.setSpan(new ForegroundColorSpan(highlightColor), selection.start, selection.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setText(spannable);
                        if(selectListener != null){
                            selectListener.onTextSelected(this,selections);
                        }
                    }
                }
                break;
        }
        // The event still goes through normal EditText handling after this bookkeeping.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean getDefaultEditable() {//不可编辑
        return false;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
//        不显示上下文菜单
    }

    public interface SelectTextListener {
        void onTextSelected(MySelectEditText editText, ArrayList<TextSelection> selections);
    }
}
