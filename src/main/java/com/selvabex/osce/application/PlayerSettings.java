/*
 * Reads video-player options from the app's default preferences. Each getter resolves its key from
 * a string resource, then reads the value with false as the default, or an empty string for the
 * pixel format. Only the preferences handle is kept, so every call reflects the latest saved
 * value.
 */
package com.selvabex.osce.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvabex.osce.R;

public class PlayerSettings {
    private Context appContext;
    private SharedPreferences sharedPreferences;

    /**
     * Keeps the application context rather than the one passed in, so an Activity handed to this
     * constructor is not held by the object.
     */
    public PlayerSettings(Context context) {
        appContext = context.getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public boolean isEnableBackgroundPlay() {
        String key = appContext.getString(R.string.pref_key_enable_background_play);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isUsingMediaCodec() {
        String key = appContext.getString(R.string.pref_key_using_media_codec);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isUsingMediaCodecAutoRotate() {
        String key = appContext.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isMediaCodecHandleResolutionChange() {
        String key = appContext.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isUsingOpenslEs() {
        String key = appContext.getString(R.string.pref_key_using_opensl_es);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * The only string option here; it comes back empty when no pixel format has been chosen.
     */
    public String getPixelFormat() {
        String key = appContext.getString(R.string.pref_key_pixel_format);
        return sharedPreferences.getString(key, "");
    }

    /**
     * The no-view, surface-view and texture-view options are three separate booleans; nothing here
     * stops more than one from being true.
     */
    public boolean isEnableNoView() {
        String key = appContext.getString(R.string.pref_key_enable_no_view);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isEnableSurfaceView() {
        String key = appContext.getString(R.string.pref_key_enable_surface_view);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isEnableTextureView() {
        String key = appContext.getString(R.string.pref_key_enable_texture_view);
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean isUsingMediaDataSource() {
        String key = appContext.getString(R.string.pref_key_using_mediadatasource);
        return sharedPreferences.getBoolean(key, false);
    }

}
