/*
 * Thin static wrappers over the app's default SharedPreferences, obtained from
 * AppContainer.mContext on every call. That means mContext must be set before any method here
 * runs. Reads return the caller's default when a key is absent. putInfo and clearPreference commit
 * with apply, which updates memory at once and writes to disk in the background.
 */
package com.soldevik.travel.tools;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soldevik.travel.AppContainer;

public class SharePreferenceUtil {

    public static String getPrefString(String key, String defaultValue) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(AppContainer.mContext);
        // As with SharedPreferences itself, a key stored under a different type makes this getter
        // throw ClassCastException instead of returning the default.
        return settings.getString(key, defaultValue);
    }

    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(AppContainer.mContext);
        return settings.getBoolean(key, defaultValue);
    }

    public static boolean hasKey(String key) {
        // This is true whatever type the stored value has, so a true result does not guarantee
        // that a given typed getter will succeed.
        return PreferenceManager
                .getDefaultSharedPreferences(AppContainer.mContext).contains(key);
    }

    public static int getPrefInt(String key, int defaultValue) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(AppContainer.mContext);
        return settings.getInt(key, defaultValue);
    }

    public static float getPrefFloat(String key, float defaultValue) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(AppContainer.mContext);
        return settings.getFloat(key, defaultValue);
    }

    public static long getPrefLong(String key, long defaultValue) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(AppContainer.mContext);
        return settings.getLong(key, defaultValue);
    }

    //插入info基本类型信息到对应的key参数
    public static boolean putInfo(String key, Object value) {
        boolean result = true;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(AppContainer.mContext);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }
            editor.apply();
        } else {
            result = false;
        }
        return result;
    }

    public static void clearPreference() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(AppContainer.mContext);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in the default preferences file, including keys written by other code
        // that uses the same file.
        editor.clear();
        editor.apply();
    }

}
