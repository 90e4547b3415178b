/*
 * Binds a list of image paths or URLs into a grid, loading each into the item's SimpleDraweeView
 * through ImageLoader. When used inside a table cell, setCell records the sheet, row and column,
 * and the getters return them as strings.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

/**
 * 图片网格，每项是一张本地图片路径或网络地址。用于表格单元格时记下所在的表、行、列。
 */
public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Cell coordinates default to 0 until setCell is called.
     */
    private int sheet, row, col;

    public ImageAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // 本地路径补上 file:// 才能由 Fresco 加载
        String url = item != null && item.startsWith("/") ? "file://" + item : item;
        // The view with id R.id.image in the item layout must be a SimpleDraweeView, or this cast
        // fails.
        ImageLoader.loadImageSimple(url, (SimpleDraweeView) helper.getView(R.id.image), true);
    }

    public void setCell(int sheet, int row, int col) {
        this.sheet = sheet;
        this.row = row;
        this.col = col;
    }

    /**
     * Returned as a string, e.g. sheet 2 gives "2".
     */
    public String getSheet() {
        return String.valueOf(sheet);
    }

    public String getRow() {
        return String.valueOf(row);
    }

    public String getCol() {
        return String.valueOf(col);
    }
}
