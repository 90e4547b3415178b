/*
 * Lists a round's attachments and reflects each file's download state in a text label. A full bind
 * runs convert into bindFile, which sets a long-press delete, the tap handlers, the icon and the
 * texts. A partial bind carries a Bundle payload whose "downloadstate" key updates only the label.
 * On the item_file layout, a tap on the label either enqueues the download in FileDownLoadActivity
 * or opens the stored file with a MIME type. On the item_imageview layout, a tap opens an image
 * pager over all items. Local copies live in the app's download directory under the file's name,
 * and isDownloaded treats a file there as finished when its size matches.
 */
package com.selvabex.osce.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.view.F_IOS_Dialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.FileDownLoadActivity;
import com.selvabex.osce.activity.ImageViewPagerActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.FileClient;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.FileCache;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FileDownloadAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {
    /**
     * Chooses the icon and the MIME handling: 0 picks by file extension, 2 is video with a
     * thumbnail, and 3 is audio, which shows a play icon once finished.
     */
    private int fileType;
    /**
     * Round whose creator, teacher or recorder may delete attachments; when it is null, long-press
     * deletion is off for every row.
     */
    private RoundDetail round;

    public FileDownloadAdapter(List<FileInfo> data, int layoutResId, int fileType, RoundDetail round) {
        super(layoutResId, data);
        this.fileType = fileType;
        this.round = round;
    }

    /**
     * Every bind passes through bindPayloads, so a payload update can refresh the label without
     * running convert.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List<Object> payloads) {
        bindPayloads(helper, position, payloads);
    }

    public void bindPayloads( BaseViewHolder helper,int position, List<Object> payloads) {
        // An empty payload list means a full rebind, which the base adapter performs by calling
        // convert and so reaches bindFile.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(helper, position, payloads);
        } else {
            // Callers must post a Bundle as the payload, and only the first payload in the list is
            // read.
            Bundle bundle = (Bundle) payloads.get(0);
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                switch (key) {
                    case "downloadstate":
                        int downloadstate = bundle.getInt(key);
                        // States map to labels: 0 download, 1 waiting, 2 downloading, 3 view, 4
                        // paused, 5 failed; any other value leaves the label as it was.
                        switch (downloadstate) {
                            case 0:
                                helper.setText(R.id.text, "下载");
                                break;
                            case 1:
                                helper.setText(R.id.text, "等待下载");
                                break;
                            case 2:
                                helper.setText(R.id.text, "下载中");
                                break;
                            case 3:
                                helper.setText(R.id.text, "查看");
                                // Finished audio replaces the label with a play icon; the icon's
                                // click path then plays the file directly.
                                if (fileType == 3) {
                                    helper.setImageResource(R.id.icon, R.mipmap.jxcf_icon_play).setGone(R.id.text, false).setGone(R.id.icon, true);
                                }
                                break;
                            case 4:
                                helper.setText(R.id.text, "暂停中");
                                break;
                            case 5:
                                helper.setText(R.id.text, "下载失败");
                                break;
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo item) {
        bindFile(helper, item);
    }

    protected void bindFile(final BaseViewHolder helper, final FileInfo file) {
        // 删除附件
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion is allowed only when the current user ID equals the round's creator,
                // teacher or recorder ID, compared as strings; otherwise false is returned, so the
                // long press is not consumed.
                String ID = MyApplication.getInstance().getUID();
                if (round == null || !(ID.equals("" + round.getCreatorid()) || ID.equals("" + round.getTeacherid()) || ID.equals("" + round.getRecorderid())))
                    return false;
                F_IOS_Dialog.showAlertDialogChoose(mContext, "提示", "确认删除?", "否",
                        "是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete runs on BUTTON_NEGATIVE, and BUTTON_POSITIVE only
                                // dismisses; F_IOS_Dialog decides which of the two labels each
                                // button carries.
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        // The server delete is keyed by the file ID, and the row
                                        // stays in the list until a successful response arrives.
                                        FileClient.deleteAttachment(new MessageFinishCallback(mContext, true) {
                                            @Override
                                            public void onSuccess(BaseBean response) {
                                                if (response.isSuccess()) {
                                                    // The position is looked up from the file when the
                                                    // response arrives, so the deleted file's row is removed.
                                                    int deletePosition = FileDownloadAdapter.this.mData.indexOf(file);
                                                    // A negative index means the file already left the
                                                    // list, for example after a refresh, so nothing is
                                                    // removed.
                                                    if (deletePosition >= 0) {
                                                        FileDownloadAdapter.this.mData.remove(deletePosition);
                                                        FileDownloadAdapter.this.notifyItemRemoved(deletePosition);
                                                    }
                                                }
                                            }
                                        }, "" + file.getId());
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, -1, -1, -1, -1);
                // Returning true consumes the long press.
                return true;
            }
        });
        // Only the item_file and item_imageview layouts get bound content; any other layout gets
        // only the long-press handler.
        switch (mLayoutResId) {
            case R.layout.item_file:
                View.OnClickListener downloadClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In this layout the ImageView icon is visible only for finished audio, so
                        // a tap on it plays the local file as audio without checking the label.
                        if (v instanceof ImageView) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The local path is the download root plus the file name, the same
                            // path that isDownloaded inspects.
                            Uri uri = Uri.fromFile(new File(FileCache.getAppRootPath(mContext, "download") + "/" + file.getName()));
                            intent.setDataAndType(uri, "audio/*");
                            mContext.startActivity(intent);
                            return;
                        }
                        TextView textView = (TextView) v;
                        // The action depends on the label's current text, so the label written by
                        // the state switch also serves as the state that clicks read; the
                        // downloading and paused labels do nothing.
                        if (textView.getText().toString().equals("下载")) {
                            // Requires mContext to be a FileDownLoadActivity; the cast fails for
                            // any other context.
                            FileDownLoadActivity activity = (FileDownLoadActivity) mContext;
                            activity.enqueueDownload(file);
                        } else if (textView.getText().toString().equals("查看")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.fromFile(new File(FileCache.getAppRootPath(mContext, "download") + "/" + file.getName()));
                            // When the name or fileType matches none of these cases, no data is set
                            // and the intent is not started.
                            switch (fileType) {
                                case 0:
                                    // Example: "a.docx" does not end in .xls but contains ".doc",
                                    // so it opens as application/msword; "report.pdf" fails the
                                    // first three tests and matches on "pdf".
                                    if (file.getName().endsWith(".xls") || file.getName().endsWith(".xlsx")) {
                                        intent.setDataAndType(uri, "application/vnd.ms-excel");
                                    } else if (file.getName().contains(".doc") || file.getName().endsWith(".docx")) {
                                        intent.setDataAndType(uri, "application/msword");
                                    } else if (file.getName().contains(".ppt") || file.getName().endsWith(".pptx")) {
                                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                    } else if (file.getName().contains("pdf")) {
                                        intent.setDataAndType(uri, "application/pdf");
                                    }
                                    break;
                                case 2:
                                    intent.setDataAndType(uri, "video/*");
                                    break;
                                case 3:
                                    intent.setDataAndType(uri, "audio/*");
                                    break;
                            }
                            if (intent.getData() != null) {
                                mContext.startActivity(intent);
                            }

                        } else if (textView.getText().toString().equals("下载中")) {
                        } else if (textView.getText().toString().equals("暂停中")) {
                        }
                    }
                };
                // The label and the icon share one listener, which tells them apart by whether the
                // clicked view is an ImageView.
                helper.getView(R.id.text).setOnClickListener(downloadClickListener);
                helper.getView(R.id.icon).setOnClickListener(downloadClickListener);
                // 已经下载好的显示查看
                if (isDownloaded(file) && file.getDownloadstate() == 0)
                    file.setDownloadstate(3);
                switch (fileType) {
                    case 0:
                        // -1 stands for an unrecognised extension, and in that case the image view
                        // is left unchanged.
                        int res = -1;
                        if (file.getName().endsWith(".xls") || file.getName().endsWith(".xlsx")) {
                            res = R.mipmap.jxcf_icon_xls;
                        } else if (file.getName().contains(".doc") || file.getName().endsWith(".docx")) {
                            res = R.mipmap.jxcf_icon_doc;
                        } else if (file.getName().contains(".ppt") || file.getName().endsWith(".pptx")) {
                            res = R.mipmap.jxcf_icon_ppt;
                        } else if (file.getName().contains("pdf")) {
                            res = R.mipmap.jxcf_icon_pdf;
                        }
                        if (res != -1) {
                            helper.setImageResource(R.id.image, res);
                        }
                        break;
                    case 2: {
                        SimpleDraweeView thumb = helper.getView(R.id.image);
                        // The thumbnail URL is stored as the view's tag, so a rebind with the same
                        // URL skips reloading the image.
                        if (file.getThumb() != null && !file.getThumb().equals(thumb.getTag())) {
                            thumb.setTag(file.getThumb());
                            ImageLoader.loadImageSimple(file.getThumb(), thumb, false);
                        }
                        break;
                    }
                    case 3:
                        // Audio rows hide the image view entirely.
                        helper.setGone(R.id.image, false);
                        break;
                }
                // The icon is hidden and the label shown first, and only audio in state 3 swaps them below.
                helper.setText(R.id.name, file.getName())
                        .setText(R.id.size, file.getSizeStr())
                        .setText(R.id.time, file.getLasttime())
                        .setGone(R.id.text, true)
                        .setGone(R.id.icon, false);
                // Same state-to-label mapping as in bindPayloads, applied on a full bind after any
                // promotion to state 3 above.
                switch (file.getDownloadstate()) {
                    case 0:
                        helper.setText(R.id.text, "下载");
                        break;
                    case 1:
                        helper.setText(R.id.text, "等待下载");
                        break;
                    case 2:
                        helper.setText(R.id.text, "下载中");
                        break;
                    case 3:
                        helper.setText(R.id.text, "查看");
                        if (fileType == 3) {
                            helper.setImageResource(R.id.icon, R.mipmap.jxcf_icon_play).setGone(R.id.text, false).setGone(R.id.icon, true);
                        }
                        break;
                    case 4:
                        helper.setText(R.id.text, "暂停中");
                        break;
                    case 5:
                        helper.setText(R.id.text, "下载失败");
                        break;
                }
                break;
            case R.layout.item_imageview: {
                String url = file.getThumb();
                // Uses the file path when the thumbnail URL is empty.
                ImageLoader.loadImageSimple(StringUtils.isEmpty(url) ? file.getPath() : url, (SimpleDraweeView) helper.getView(R.id.image), false);
                helper.setGone(R.id.icon, false);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path and thumbnail lists are built from all items at tap time, so
                        // they follow the current list order, and the row's current adapter
                        // position is the starting page.
                        ArrayList<String> paths = new ArrayList<>();
                        ArrayList<String> thumb = new ArrayList<>();
                        for (FileInfo file : mData) {
                            paths.add(file.getPath());
                            thumb.add(file.getThumb());
                        }
                        ImageViewPagerActivity.start(mContext, paths, thumb, helper.getAdapterPosition()
                        );
                    }
                });
                break;
            }
        }
    }
    // 检查文件是否已下载过，大小不一致的本地文件会被删除
    private boolean isDownloaded(FileInfo file) {
        // Any state other than 0 returns false without looking at the disk.
        if (file.getDownloadstate() == 0) {
            String path = FileCache.getAppRootPath(mContext, "download") + "/" + file.getName();
            File localDir = new File(path);
            if (localDir.exists()) {
                // A matching size counts as complete; lasttime is then set from the file's
                // modification time, converted from milliseconds to seconds by dividing by 1000.
                if (localDir.length() == file.getSize()) {
                    file.setLasttime(localDir.lastModified() / 1000);
                    return true;
                } else {
                    localDir.delete();
                }
            }
        }
        return false;
    }

}
