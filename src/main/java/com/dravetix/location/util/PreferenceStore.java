package com.dravetix.location.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private String prefsName = "default";
    private SharedPreferences prefs;

    public PreferenceStore (Context appContext, String preferenceName) {
        if (preferenceName != null) {
            // A null name falls back to the file "default".
            this.prefsName = preferenceName;
        }
        // Using the application context keeps the store from holding on to an Activity.
        this.prefs = appContext.getApplicationContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }

    /**
     saves string value in SharedPreferences object
     */
    public void putString (String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        // apply() updates memory at once and writes to disk in the background, so a later
        // getString sees the value.
        editor.apply();
    }

    /**
     returns value SharedPreferences with key, or null if the requested key does
     not exist and default value is a null
     */
    public String getString (String key, String defaultValue) {
        String result = defaultValue;
        // An absent key returns defaultValue. A stored non-string value makes getString throw
        // ClassCastException.
        if (this.prefs.contains(key)) {
            result = this.prefs.getString(key, defaultValue);
        }
        return result;
    }
}
