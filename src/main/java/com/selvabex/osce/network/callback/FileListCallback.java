/*
 * Loads a list of FileInfo and splits it into four lists, each pushed to the adapter at the same
 * index. All four lists are cleared first, so an empty response empties every adapter. Type 3
 * entries are split by extension: office and PDF files go to list 0, everything else to list 3.
 * Other types go to the list whose index equals the type.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

/**
 * 文件列表加载完成的回调, 按类型分入四个列表
 */
public class FileListCallback extends BaseCallback<BaseListBean<FileInfo>> {
    /**
     * Parallel to lists; both arrays need at least four elements, since indices 0 to 3 are used
     * directly.
     */
    private BaseQuickAdapter[] adapters;
    private List<FileInfo>[] lists;


    public FileListCallback(Context context, BaseQuickAdapter[] adapters, List<FileInfo>[] lists) {
        super(context);
        this.adapters = adapters;
        this.lists = lists;
    }

    @Override
    public void onSuccess(BaseListBean<FileInfo> listBean) {
        // Clearing before the data check means a response with no data still resets all four
        // lists.
        lists[0].clear();
        lists[1].clear();
        lists[2].clear();
        lists[3].clear();

        if (StringUtils.hasData(listBean)) {
            sortByType(listBean.getData());
        }
        adapters[0].setNewData(lists[0]);
        adapters[1].setNewData(lists[1]);
        adapters[2].setNewData(lists[2]);
        adapters[3].setNewData(lists[3]);
    }

    /**
     * The ids are passed as strings, with this object as the callback, so the response goes
     * through the same handling.
     */
    public void openItem(long takeId, int docId) {
        ActivityRequests.submitComment(this, "" + takeId, "" + docId);
    }

    private void sortByType(List<FileInfo> list) {
        if (list == null) {
            return;
        }
        for (FileInfo info : list) {
            String lowerCase = info.getName();
            // Entries without a name are skipped entirely, whatever their type.
            if (lowerCase == null) {
                continue;
            }
            lowerCase = lowerCase.toLowerCase();
            // The name is matched in lower case, so "Plan.PDF" becomes "plan.pdf" and goes to list
            // 0, while "clip.mp4" goes to list 3.
            if (info.getType() == 3) {
                // 类型3中的文档归入列表0, 其余归入列表3
                if (lowerCase.endsWith(".xls") || lowerCase.endsWith(".xlsx")
                        || lowerCase.endsWith(".doc") || lowerCase.endsWith(".docx")
                        || lowerCase.endsWith(".ppt") || lowerCase.endsWith(".pptx")
                        || lowerCase.endsWith(".pdf")) {
                    lists[0].add(info);
                } else {
                    lists[3].add(info);
                }
            } else {
                // A type equal to or above the number of lists is dropped; for example, with four
                // lists, type 1 goes to list 1 and type 7 is discarded.
                if (info.getType() < lists.length) {
                    lists[info.getType()].add(info);
                }
            }
        }
    }
}
