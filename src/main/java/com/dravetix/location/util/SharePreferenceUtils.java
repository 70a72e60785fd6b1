/*
 * Keeps small typed values in one private preferences file. put picks the typed setter from the
 * value's runtime class, and get picks the typed getter from the class of its default.
 */
package com.dravetix.location.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravetix.location.MyApplication;

/**
 * The app's own settings file. Values are String, Long or Boolean; get reads the type of its
 * default.
 */
public class SharePreferenceUtils {
    private static SharedPreferences prefs() {
        // Reached through MyApplication.appContext on every call, so that context must be set
        // before any put, get or remove.
        return MyApplication.appContext.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        // apply writes asynchronously. A value of any other type adds nothing.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = prefs();
        Object value;
        if (defaultValue instanceof String) {
            value = sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        }
        return (T) value;
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
