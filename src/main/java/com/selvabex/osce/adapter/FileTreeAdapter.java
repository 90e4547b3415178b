/*
 * Shows a two-level file tree: level 0 items are group headers (view type 0) that expand or
 * collapse on tap, and other items are files (view type 1) whose taps add them to or remove them
 * from the caller's selectedFiles list. The viewMode given to the constructor fixes both the file
 * layout and the image fill. Modes 1 and 2 load thumbnails through ThumbnailTask into an LruCache
 * keyed by file ID, mode 0 picks an icon by extension, and mode 3 hides the image. A thumbnail
 * load starts only while the RecyclerView is idle.
 */
package com.selvabex.osce.adapter;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ThumbnailTask;

import java.util.List;

public class FileTreeAdapter extends BaseMultiItemQuickAdapter<FileInfo, BaseViewHolder> {
    private int viewMode;
    private RecyclerView recyclerView;
    /**
     * Owned by the caller and changed in place on each tap, so the caller always sees the current
     * selection.
     */
    private List<FileInfo> selectedFiles;
    private LruCache<Long, Bitmap> thumbCache;

    public FileTreeAdapter(List<FileInfo> data, int viewMode, RecyclerView recyclerView, List<FileInfo> selectedFiles) {
        super(data);
        addItemType(0, R.layout.item_file_parent);
        if (viewMode == 1) {
            addItemType(1, R.layout.item_imageview);
        } else {
            addItemType(1, R.layout.item_file);
        }
        this.viewMode = viewMode;
        this.recyclerView = recyclerView;
        this.selectedFiles = selectedFiles;
        // Capacity 4096 is counted in the units that sizeOf returns, kilobytes, so about 4 MB of
        // bitmaps. Example: a 200x200 ARGB_8888 bitmap has 800 row bytes, costing 800*200/1024 =
        // 156 units.
        thumbCache = new LruCache<Long, Bitmap>(4096) {
            @Override
            protected int sizeOf(Long key, Bitmap value) {
                return calculateSize(key, value);
            }

            protected int calculateSize(Long key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }
    @Override
    protected void convert(final BaseViewHolder helper, final FileInfo item) {
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because the row may have moved since it was
                // bound.
                int position = helper.getAdapterPosition();
                if (item.getLevel() == 0) {
                    if (item.isExpanded()) {
                        // 收起
                        collapse(position);
                    } else {
                        // 展开
                        expand(position);
                    }
                } else {
                    // The toggle uses contains and remove, so selection depends on how FileInfo
                    // defines equality.
                    if(selectedFiles.contains(item)){
                        selectedFiles.remove(item);
                    }else {
                        selectedFiles.add(item);
                    }
                    // Only this row is rebound, which refreshes its selection mark.
                    notifyItemChanged(position);
                }
            }
        });
        switch (helper.getItemViewType()) {
            case 0: {
                helper.setText(R.id.text1, item.getName());
                break;
            }
            case 1:
                if (viewMode == 1 || viewMode == 2) {
                    // The row is tagged with its current item, so a late thumbnail can tell
                    // whether the row now shows another file.
                    helper.itemView.setTag(R.id.image, item);
                    Bitmap thumb = thumbCache.get(item.getId());
                    // While the list is scrolling no task starts, and the row shows the loading
                    // placeholder from the last branch instead.
                    if (thumb == null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        helper.setImageResource(R.id.image,R.mipmap.jxcf_img_loading);
                        new ThumbnailTask(mContext) {
                            @Override
                            protected void onPostExecute(Bitmap o) {
                                onThumbnailLoaded((Bitmap) o);
                            }

                            protected void onThumbnailLoaded(Bitmap result) {
                                if (result != null) {
                                    thumbCache.put(item.getId(), result);
                                    // Identity check against the tag: if the holder was rebound to
                                    // another item, the bitmap is cached but not shown.
                                    if (helper.itemView.getTag(R.id.image) == item) {
                                        helper.setImageBitmap(R.id.image, result);
                                    }
                                }
                            }
                        }.execute(new Long[]{Long.valueOf(item.getType()), Long.valueOf(item.getId())});
                    } else if (thumb != null) {
                        helper.setImageBitmap(R.id.image, thumb);
                    }else {
                        helper.setImageResource(R.id.image, R.mipmap.jxcf_img_loading);
                    }
                } else if (viewMode == 0) {
                    int res = -1;
                    if (item.getName().endsWith(".xls") || item.getName().endsWith(".xlsx")) {
                        res = R.mipmap.jxcf_icon_xls;
                    } else if (item.getName().contains(".doc") || item.getName().endsWith(".docx")) {
                        res = R.mipmap.jxcf_icon_doc;
                    } else if (item.getName().contains(".ppt") || item.getName().endsWith(".pptx")) {
                        res = R.mipmap.jxcf_icon_ppt;
                    } else if (item.getName().contains("pdf")) {
                        res = R.mipmap.jxcf_icon_pdf;
                    }
                    if (res != -1) {
                        helper.setImageResource(R.id.image, res);
                    }
                }
                // The image is visible in every mode except 3.
                helper.setGone(R.id.image, viewMode != 3);
                // Mode 1 (the image grid) shows the icon only as a selection mark; other modes
                // show name, size and time, and swap the icon between a checked and an unchecked
                // image.
                if (viewMode != 1) {
                    helper.setText(R.id.name, item.getName())
                            .setText(R.id.size, item.getSizeStr())
                            .setText(R.id.time, item.getLasttime())
                            .setGone(R.id.text, false)
                            .setImageResource(R.id.icon, selectedFiles.contains(item) ? R.mipmap.kaoti_icon_xx_right : R.mipmap.kaoti_icon_xx_null);
                } else {
                    helper.setGone(R.id.icon, selectedFiles.contains(item));
                }
                break;
        }
    }

}
