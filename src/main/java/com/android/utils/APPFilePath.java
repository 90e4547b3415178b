/*
 * Resolves a directory for saved images, preferring app-specific external storage and falling back
 * to internal storage, and returns its path with a trailing slash.
 */
package com.android.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用文件目录
 */
public class APPFilePath {

    /**
     * 图片/下载文件目录，不存在时创建，返回的路径以 "/" 结尾（调用方直接拼文件名）
     */
    public static String setImageDownPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, hence the internal
        // fallback.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir = new File(dir, "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
