/*
 * Reads the app's own version name, and compares dotted version strings numerically, segment by
 * segment.
 */
package com.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本号工具
 */
public class VersionUtil {

    /**
     * 当前应用的 versionName，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception must be handled even when querying the app's own package.
            return "";
        }
    }

    /**
     * 按 "." 分段逐段比较数字，如 "1.10.0" 比 "1.9" 新。a 新于 b 返回正数，相同返回 0，旧于 b 返回负数。
     * 不是数字的段按 0 计。
     */
    public static int compareVersion(String a, String b) {
        // A null version counts as empty, so it compares equal to "0".
        String[] as = a == null ? new String[0] : a.trim().split("\\.");
        String[] bs = b == null ? new String[0] : b.trim().split("\\.");
        // The shorter version is padded with zeros, so "1.0" and "1" compare equal.
        int n = Math.max(as.length, bs.length);
        for (int i = 0; i < n; i++) {
            int x = i < as.length ? toInt(as[i]) : 0;
            int y = i < bs.length ? toInt(bs[i]) : 0;
            if (x != y) {
                // The result is only ever 1, -1 or 0. For "2.0.1" vs "2.0", the third segment is 1
                // vs a padded 0, so the result is 1.
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            // A segment like "1-beta" fails to parse and counts as 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
