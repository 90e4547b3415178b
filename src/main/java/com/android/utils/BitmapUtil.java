/*
 * Turns a picker or camera result Intent into a local file path. A file URI passes straight
 * through. A content URI is first resolved through the MediaStore DATA column, and if that yields
 * nothing readable, the stream is copied into the cache directory. The caller gets a path either
 * way, or null when every step fails.
 */
package com.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片选择结果处理
 */
public class BitmapUtil {

    /**
     * 取相册/相机返回的图片文件路径。file 地址直接取路径；content 地址先查 DATA 列，
     * 查不到时把内容复制到应用缓存目录再返回该文件路径。
     */
    public static String getPath(Intent data, Context context) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Any query failure, including a provider rejecting the DATA projection, falls through
            // to the copy step instead of ending the lookup.
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // canRead catches a DATA path that is indexed but cannot be opened directly; in that case
        // the stream copy is used.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(uri, context);
    }

    private static String copyToCache(Uri uri, Context context) {
        // The file name is the current time in milliseconds plus ".jpg".
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // An I/O error returns null, so the caller gets no path.
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }
}
