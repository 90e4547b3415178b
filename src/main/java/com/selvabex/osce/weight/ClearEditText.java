/*
 * Keeps a clear icon in the right compound-drawable slot only while the field is enabled, focused
 * and non-empty, and empties the text when a touch is released over that icon. init picks the icon
 * once and hooks a text watcher. Every text change, focus change and enable change then re-runs
 * updateClearIcon. The right slot itself is the shared state: onTouchEvent reads it to know
 * whether the icon is currently showing.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.utils.DensityUtil;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Icon taken from the right drawable set in layout, else the platform delete icon. It is kept
     * even while removed from the view so updateClearIcon can put it back.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right slot (left, top, right, bottom order). A drawable from layout keeps
        // its existing bounds. Only the fallback gets explicit 18dp bounds, because
        // setCompoundDrawables draws with bounds as they are set.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
            int size = DensityUtil.DipToPixels(getContext(), 18);
            clearDrawable.setBounds(0, 0, size, size);
        }
        // Hides the icon straight away when the field starts empty or unfocused.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void addTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearDrawable == null) {
            return;
        }
        // Example: focused but empty gives false, so the right slot becomes null. Typing one
        // character raises length to 1, and the next onTextChanged shows the icon.
        boolean visible = isEnabled() && hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The other three slots are read back and passed unchanged, so only the right one is
        // toggled.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right slot means updateClearIcon last judged the icon visible.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the full-height strip from the icon's left edge to the view's right
            // edge. For example, width 300, right padding 10 and a 36 px icon give iconLeft 254.
            int iconLeft = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= iconLeft) {
                // Clearing fires onTextChanged, which hides the icon. The event is consumed so the
                // base class does not also move the cursor.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
