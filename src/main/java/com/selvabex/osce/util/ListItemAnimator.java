package com.selvabex.osce.util;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 列表项动画
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
