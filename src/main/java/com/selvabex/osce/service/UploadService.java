/*
 * Uploads queued files one after another on the service's worker thread, reporting progress in
 * notification id 1 and through local broadcasts with action "action_upload_file". onHandleIntent
 * appends the intent's "list" to fileQueue and stores "usage" and "id" for the uploads. It loops
 * while the queue holds files, starting an upload only when uploadState is 0 or 2 and otherwise
 * sleeping 3 s. The upload callbacks set uploadState to 0 or 2 through onUploadSuccess and
 * onUploadFailure, which lets the loop go on to the next file. Files of type 2 get a JPEG
 * thumbnail written next to them; it is sent with the upload and deleted afterwards.
 */
package com.selvabex.osce.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.R;
import com.selvabex.osce.api.FileClient;
import com.selvabex.osce.network.callback.MessageCallback;
import com.selvabex.osce.util.ThumbnailTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

public class UploadService extends IntentService {

    /**
     * Files still waiting to start. The head is removed as its upload begins, and the list is also
     * the lock held for the whole loop.
     */
    private ArrayList<FileInfo> fileQueue;
    /**
     * One-based number of the next file. It is incremented before each upload, so fileIndex - 1 is
     * the file in flight. It is never reset, so numbering continues across intents.
     */
    private int fileIndex = 1;
    /**
     * Volatile so the polling loop sees the values the upload callbacks write.
     */
    private volatile int uploadState; //0:未操作或成功 1:上传中 2:失败
    private int usageType;

    /**
     * Overwritten by every intent; all uploads started afterwards use the latest value.
     */
    private long uploadId;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Last percent reported for the current file, used to throttle updates.
     */
    private int lastProgress;
    /**
     * Type of the file in flight, copied into every broadcast.
     */
    private int currentType;

    public UploadService() {
        super("com.selvabex.osce");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is rebuilt for each intent before the extras are checked.
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.mipmap.icon);
        notificationBuilder.setAutoCancel(true);
        if (bundle == null)
            return;
        ArrayList<FileInfo> uploadFiles = bundle.getParcelableArrayList("list");
        int usage = bundle.getInt("usage");
        long id = bundle.getLong("id");
        // Created on the first intent. Later intents append to the same list.
        if (fileQueue == null) {
            fileQueue = new ArrayList<>();
        }
        synchronized (fileQueue) {
            fileQueue.addAll(uploadFiles);
            usageType = usage;
            uploadId = id;
            // The loop ends once the last file has been taken off the queue, not when its upload
            // finishes, so that file's result may arrive after this method returns.
            while (fileQueue.size() > 0) {
                if (uploadState == 0 || uploadState == 2) {
                    // The current file is still in the queue here, so size() - 1 counts the files
                    // after it. For example, with 3 queued and fileIndex 1, the title shows 1 and
                    // 2.
                    notificationBuilder.setContentTitle("正在上传第" + fileIndex + "个文件,还剩" + (fileQueue.size() - 1) + "个");
                    notificationBuilder.setContentText("上传中");
                    notificationBuilder.setProgress(100, 0, false);
                    notificationManager.notify(1, notificationBuilder.build());
                    // Set before the upload starts, so the loop sleeps until a callback sets 0 or
                    // 2.
                    uploadState = 1;
                    fileIndex++;
                    // The progress sent here is still the previous file's last percent; it is
                    // reset only on the next line.
                    sendProgressBroadcast(lastProgress, false, false,currentType, fileIndex - 1, fileQueue.size() - 1);
                    lastProgress = 0;
                    final FileInfo info = fileQueue.get(0);
                    currentType = info.getType();
                    // Removed before uploading, so a failed file is not put back; state 2 only
                    // lets the next file start.
                    fileQueue.remove(0);
                    File tempFile = null;
                    // The thumbnail path is the file path with "mini.jpg" appended, for example
                    // "/a/b.mp4" becomes "/a/b.mp4mini.jpg".
                    if (info.getType() == 2) {
                        tempFile = saveBitmap(ThumbnailTask.createThumbnail(info.getType(), info.getId(), this),
                                info.getPath() + "mini.jpg");
                    }
                    final File thumb = tempFile;
                    FileClient.uploadActivityFile(new File(info.getPath()), new MessageCallback(UploadService.this) {
                        @Override
                        public void onResult(long progress, long total, boolean done) {
                            // Integer percent: progress 512 of total 2048 gives 25. A total of 0
                            // would make this long division throw ArithmeticException.
                            int percent = (int) (progress * 100 / total);
                            // Reports only when the percent rises by more than 3 points: from 0, a
                            // value of 4 is reported and 3 is not.
                            if (percent - lastProgress > 3) {
                                lastProgress = percent;
                                notificationBuilder.setProgress(100, percent, false);
                                // The current file is already off the queue, so size() is the
                                // count still to come.
                                sendProgressBroadcast(lastProgress, false, false,currentType, fileIndex - 1, fileQueue.size());
                                notificationManager.notify(1, notificationBuilder.build());
                            }
                        }

                        @Override
                        public void onSuccess(BaseBean obj) {
                            Log.i("UploadService", "onResponse: " + obj.toString());
                            // A response that arrived still counts as a failure when the server's
                            // success flag is false.
                            if (obj.isSuccess()) {
                                onUploadSuccess(thumb);
                            } else {
                                onUploadFailure(thumb);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            super.onFailure(call, t);
                            Log.i("UploadService", "onFailure: " + t.toString());
                            onUploadFailure(thumb);
                        }
                    }, uploadId, info.getType(), thumb, usageType);
                } else {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            return;
        }
    }

    private void onUploadSuccess(File file) {
        notificationBuilder.setContentText("上传成功");
        notificationBuilder.setProgress(100, 100, false);
        // isComplete is true only when no files remain; isNext marks that this file has finished.
        sendProgressBroadcast(100, fileQueue.size() == 0, true,currentType, fileIndex - 1, fileQueue.size());
        notificationManager.notify(1, notificationBuilder.build());
        uploadState = 0;
        if (file != null)
            file.delete();
    }

    private void onUploadFailure(File file) {
        notificationBuilder.setContentText("上传失败");
        // A failure reports progress 0, whatever was reached before.
        sendProgressBroadcast(0, fileQueue.size() == 0, true, currentType,fileIndex - 1, fileQueue.size());
        notificationManager.notify(1, notificationBuilder.build());
        uploadState = 2;
        if (file != null)
            file.delete();
    }

    private void sendProgressBroadcast(int progress, boolean isComplete, boolean isNext,int type,int index, int remain) {
        Intent intent = new Intent();
        intent.putExtra("progress", progress);
        intent.putExtra("iscomplete", isComplete);
        intent.putExtra("count", index);
        intent.putExtra("remain", remain);
        intent.putExtra("isnext", isNext);
        intent.putExtra("type", type);
        intent.setAction("action_upload_file");
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent );
    }

    /**
     * 保存bitmap
     */
    private File saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return file;
    }
}
