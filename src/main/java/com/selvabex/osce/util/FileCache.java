/*
 * Keeps local copies of remote spreadsheet and document files in two subfolders of the app cache
 * directory. Each file is named by the MD5 hex of its URL plus the URL's suffix. On a cache hit,
 * loadExcel and loadDocument refresh the file's modified time, which marks it as recently used,
 * and hand its path to the OnFileReadyListener. On a miss they trim the folder and download
 * through FileClient. The download callback then reports the path, or on failure shows a toast,
 * removes the target file and notifies the OnDownloadFailedListener. Both listeners must be set
 * before a load call for their events to be delivered.
 */
package com.selvabex.osce.util;

import android.content.Context;
import android.os.Environment;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.api.FileClient;
import com.selvabex.osce.network.callback.FileDownloadCallback;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Excel和Doc文件缓存工具类
 */
public class FileCache {

    private Context context;
    /**
     * Limits: the Excel folder may hold 10 MiB and 100 files, the document folder 20 MiB and 10
     * files; going over either the size or the count triggers trimming before a download.
     */
    private int excelMaxSize = 10 * 1024 * 1024;    //10M
    private int excelMaxCount = 100;
    private int docMaxSize = 20 * 1024 * 1024;      //20M
    private int docMaxCount = 10;

    private OnFileReadyListener fileListener;
    private OnDownloadFailedListener failListener;


    public FileCache(Context context) {
        this.context = context;
    }

    public void setFileListener(OnFileReadyListener fileListener) {
        this.fileListener = fileListener;
    }

    public void setFailListener(OnDownloadFailedListener failListener) {
        this.failListener = failListener;
    }

    /**
     * 加载Excel文件
     * @param fileSize 文件大小
     * @param url 远程地址
     */
    public void loadExcel(long fileSize, String url) {
        if (url == null || url.trim().length() == 0 || !url.startsWith("http")) {
            return;
        }

        String directory = getCachePath(context, "excel");
        String suffix = url.substring(url.lastIndexOf(".") + 1, url.length());       //获取文件后缀

        String fileName = md5(url) + suffix;     //URL md5加密做文件名
        File file = new File(directory + File.separator + fileName);

        // A hit needs the file to exist and its length to equal the caller's fileSize; a file of
        // any other length is deleted and fetched again.
        if (file.exists() && (file.length() == fileSize)) {     // 文件存在 && 大小一致 ==> 缓存已存在
            file.setLastModified(System.currentTimeMillis());   //更新最后修改时间[最后使用时间]

            if (fileListener != null) {
                fileListener.onFileReady(file.getAbsolutePath());
            }
        } else {        //缓存不存在
            trimExcelCache();   //清理空间
            file.delete();      //清空当前文件
            downloadFile(directory, fileName, url, true);     //下载
        }
    }

    /**
     * 清理Excel缓存
     */
    public void trimExcelCache() {
        String directory = getCachePath(context, "excel");
        File dir = new File(directory);
        // Each pass deletes the oldest quarter of the files (or one file) and then measures again;
        // 120 files drop by 30 to 90 on the first pass, which meets the count limit. The size is
        // summed over direct children only.
        while (getDirSize(dir) > excelMaxSize || (dir.list() != null && dir.list().length > excelMaxCount)) {
            deleteOldestFiles(dir);
        }
    }

    private long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * 加载Doc文件
     * @param url 远程地址
     */
    public void loadDocument(String url) {
        if (url == null || url.trim().length() == 0 || !url.startsWith("http")) {
            return;
        }

        String directory = getCachePath(context, "document");
        String suffix = url.substring(url.lastIndexOf("."), url.length());  // 获取文件后缀。包含"." 如：.pdf、.png等

        String fileName = md5(url) + suffix;
        // Unlike loadExcel, a document counts as cached whenever its file exists, whatever its
        // length.
        File file = new File(directory + File.separator + fileName);

        // 文件存在 ==> 缓存已存在
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());   //更新最后修改时间[最后使用时间]

            if (fileListener != null) {
                fileListener.onFileReady(file.getAbsolutePath());
            }
        } else {    // 缓存不存在
            trimDocumentCache();    //清理空间
            downloadFile(directory, fileName, url, false);     //下载
        }
    }

    /**
     * 清理doc缓存
     */
    public void trimDocumentCache() {
        String directory = getCachePath(context, "document");
        File dir = new File(directory);
        while (getDirSize(dir) > docMaxSize || (dir.list() != null && dir.list().length > docMaxCount)) {
            deleteOldestFiles(dir);
        }
    }

    /**
     * 下载文件
     * @param directory 存在目录
     * @param fileName  文件名
     * @param url       文件远程地址
     * @param loader    Excel is handed on off the main thread, as on a cache hit: ExcelView waits there for its layout
     */
    private void downloadFile(final String directory, final String fileName, String url, final boolean loader) {
        FileClient.downloadFile(url, new FileDownloadCallback(directory, fileName) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);

                // The file's presence is checked after the base callback has handled the response,
                // so a successful status with no file on disk reports nothing.
                if (response.isSuccessful() && new File(directory, fileName).exists()) {
                    // Excel paths are delivered on a newly started thread; document paths are
                    // delivered on whichever thread runs this callback.
                    if (fileListener != null && loader) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                fileListener.onFileReady(directory + File.separator + fileName);
                            }
                        }).start();
                    } else if (fileListener != null) {
                        fileListener.onFileReady(directory + File.separator + fileName);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The toast below casts context to BaseActivity, so a FileCache whose downloads
                // can fail must be built with a BaseActivity.
                super.onFailure(call, t);

                ((BaseActivity) context).showToast("加载失败");
                // Any file at the target path is removed so that a later load downloads again
                // rather than treating it as cached.
                deleteFile(directory + File.separator + fileName);
                if (failListener != null) {
                    failListener.onDownloadFailed();
                }
            }
        });
    }

    private void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 移除修改时间最早的几个文件
     */
    private void deleteOldestFiles(File directory) {
        File[] files = directory.listFiles();
        // Sorts in ascending order of last-modified time, so the least recently used files (the
        // load methods refresh the time on each hit) come first.
        Arrays.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareByModified((File) o1, (File) o2);
            }

            public int compareByModified(File f1, File f2) {
                // Returns the sign of the difference instead of casting it to int, a cast that
                // could overflow for times far apart.
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0L) {
                    return 0;
                } else {
                    return -1;
                }
            }

            public boolean equals(Object obj) {
                return true;
            }
        });

        // With four or more files the oldest files.length/4 are deleted, so 10 files lose 2
        // (integer division); with one to three files only the oldest one is deleted.
        if (files.length >= 4) {
            for (int i = 0; i < files.length / 4; i++) {
                files[i].delete();
            }
        } else if (files.length > 0) {
            files[0].delete();
        }
    }

    /**
     * 选择合适的缓存路径，若当前无法使用外部储存媒介，则选用内部缓存
     * @param uniqueName 标识Name
     */
    public static String getCachePath(Context context, String uniqueName) {
        String cachePath = null;
        // The external app cache is used when storage is mounted or built in and that directory is
        // available; otherwise the internal cache is used. The returned subfolder is not created
        // here.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                cachePath = externalCacheDir.getPath();
            }
        }
        if (StringUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath + File.separator + uniqueName;
    }

    public static String getAppRootPath(Context context, String uniqueName) {
        String rootPath = "";
        // When shared storage is unavailable, rootPath stays empty and the result is just the
        // separator plus uniqueName; otherwise "sampleco/" followed by the separator puts two
        // separators before uniqueName.
        if ("mounted".equals(Environment .getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/sampleco/";
        }
        return rootPath + File.separator + uniqueName;
    }

    /**
     * MD5
     */
    public static String md5(String val) {
        String m = null;
        try {
            // Returns 32 lowercase hex characters of the MD5 of val's default-charset bytes; if
            // MD5 is unavailable, the decimal hashCode is used, which gives a different name for
            // the same URL.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes());
            byte[] m2 = md5.digest();
            m = toHexString(m2);
        } catch (NoSuchAlgorithmException e) {
            m = String.valueOf(val.hashCode());
        }
        return m;
    }

    private static String toHexString(byte[] keyData) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < keyData.length; i++) {
            // The byte widens to a sign-extended int, but masking with 0x0F after the shift still
            // gives the high nibble: 0xF0 (-16) yields 15 and then 0, written as "f0". The
            // do-while runs twice, for the high nibble and then the low one.
            int halfbyte = (keyData[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                hexString.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = keyData[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return hexString.toString();
    }

    public interface OnFileReadyListener {
        void onFileReady(String filePath);
    }

    public interface OnDownloadFailedListener {
        void onDownloadFailed();
    }

}
