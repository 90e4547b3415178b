/*
 * Computes list differences for FileInfo items for DiffUtil. The two lists are held by reference
 * for the duration of the diff. Items match by id, and their contents match only when they are
 * different objects with equal name, size and download state. When contents differ,
 * getChangePayload sends a Bundle holding the new download state, which the adapter can use for a
 * partial rebind.
 */
package com.selvabex.osce.diff;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.selvabex.osce.Beans.FileInfo;

import java.util.List;

/**
 * 文件列表的差异比较:id相同为同一文件,名称、大小和下载状态都相同为内容未变;
 * 同一个对象(在原处改过下载状态)总算作有变化,变化内容为新的下载状态
 */
public class FileInfoDiffCallback extends DiffUtil.Callback {
    private List<FileInfo> oldList;
    private List<FileInfo> newList;

    public FileInfoDiffCallback(List<FileInfo> oldList, List<FileInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil treats every item of the other list as inserted
        // or removed.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // With identical ids, DiffUtil then calls areContentsTheSame for the pair.
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        FileInfo oldItem = oldList.get(oldItemPosition);
        FileInfo newItem = newList.get(newItemPosition);
        // Because of this identity check, an item object that was mutated in place and put in both
        // lists is always reported as changed, so its new download state still reaches the view.
        return oldItem != newItem
                && TextUtils.equals(oldItem.getName(), newItem.getName())
                && oldItem.getSize() == newItem.getSize()
                && oldItem.getDownloadstate() == newItem.getDownloadstate();
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Bundle payload = new Bundle();
        // The payload always carries the new item's download state under the key "downloadstate",
        // whatever field differed.
        payload.putInt("downloadstate", newList.get(newItemPosition).getDownloadstate());
        return payload;
    }
}
