/*
 * Thin wrappers over Toast.makeText that all check the public static enabled flag first, so
 * setting it to false silences every toast shown through this class.
 */
package com.dravetix.location.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Shared by all callers in the process; there is no per-call override.
     */
    public static boolean enabled = true;

    /**
     * 显示Toast
     */
    public static void showToast(Context context, CharSequence msg) {
        if (enabled) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示Toast
     */
    public static void showToastWithDuration(Context context, CharSequence msg, int duration) {
        // duration goes straight to Toast, normally LENGTH_SHORT or LENGTH_LONG.
        if (enabled) {
            Toast.makeText(context, msg, duration).show();
        }
    }

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String msg) {
        if (enabled) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
