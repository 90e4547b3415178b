/*
 * Reads device and system identity strings; the two Context-based lookups return "" rather than
 * null when nothing is available.
 */
package com.android.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class PhoneUtil {

    /**
     * 设备标识：ANDROID_ID（普通应用在 Android 10 起已取不到 IMEI）
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null result is mapped to "", so callers can concatenate without a null check.
        return id == null ? "" : id;
    }

    /**
     * 本机号码，无权限或取不到时返回 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        // Without READ_PHONE_STATE the lookup is skipped entirely; the SuppressLint covers the
        // warnings this call would otherwise raise.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number may return null when the SIM does not provide the number.
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 系统版本，如 "9"
     */
    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机品牌和型号
     */
    public static String getPhoneBrand() {
        // Brand and model are joined by a single space.
        return Build.BRAND + " " + Build.MODEL;
    }
}
