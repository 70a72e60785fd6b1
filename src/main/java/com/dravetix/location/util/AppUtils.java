/*
 * Static helpers that read this app's own package data (install check, meta-data, version, label)
 * through the package manager of MyApplication.appContext, plus overlay-permission helpers and a
 * text styling helper. Each package lookup catches NameNotFoundException and returns a default
 * (false, "", null or 1) instead of throwing. The overlay pair works together:
 * checkOverlayPermission reads the app-op mode by reflection, and openOverlaySettings opens the
 * system page or shows a toast when that fails. MyApplication.appContext must be set before any
 * package method is called, since each one dereferences it.
 */
package com.dravetix.location.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.dravetix.location.MyApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 手机应用工具类
 */
public class AppUtils {
    public static boolean isPackageInstalled(String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // Only a thrown NameNotFoundException counts as not installed; any returned
            // ApplicationInfo means true.
            MyApplication.appContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * 获取application节点下的属性值
     */
    public static String getMetaDataString(String key) {
        try {
            ApplicationInfo appInfo = MyApplication.appContext.getPackageManager().getApplicationInfo(MyApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null when the key is absent; the "" fallback below applies only
            // when the package lookup itself fails.
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 项目打包的时候的id，注意区分app名字和包名不一样
     */
    public static String getPackageName() {
        return MyApplication.appContext.getPackageName();
    }

    /**
     * app的版本号. 可用与对比功能
     */
    public static int getVersionCode() {
        // Each getPackageInfo call is a fresh package-manager query; 1 is returned when the lookup
        // fails.
        return getPackageInfo() == null ? 1 : getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        // String.valueOf turns a null versionName into the text "null", not "".
        return getPackageInfo() == null ? "" : String.valueOf(getPackageInfo().versionName);
    }

    public static PackageInfo getPackageInfo() {
        PackageManager pm = MyApplication.appContext.getPackageManager();
        try {
            // Flags 0 ask for only the basic PackageInfo fields, which include versionCode and
            // versionName.
            return pm.getPackageInfo(MyApplication.appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static String getAppLabel() {
        PackageManager packageManager = MyApplication.appContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(MyApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
            // getApplicationLabel falls back to the package name when the manifest sets no label.
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 跳转到设置 “显示悬浮窗”的页面
     */
    public static void openOverlaySettings(Context context) {
        try {
            Class<Settings> settingsClass = Settings.class;
            // Because the action constant is read by reflection, a missing field goes to the catch
            // block and shows the toast instead.
            Field settingsField = settingsClass.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Object object = settingsField.get(null);
            Intent intent = new Intent(object.toString());
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The package: URI points the settings page at this app's own entry.
            intent.setData(Uri.parse("package:" + context.getPackageName()));

            context.startActivity(intent);
        } catch (Exception e) {
            // Shown for any exception, including a failure to start the settings activity.
            Toast.makeText(context, "请进入设置页面打开" + getAppLabel() + "悬浮窗权限！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检查app是否开启允许浮窗权限
     */
    public static boolean checkOverlayPermission(Context context) {
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class opsClass = object.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = opsClass.getMethod("checkOp", paramTypes);
            // getMethod throws NoSuchMethodException instead of returning null, so a missing
            // checkOp also ends in the catch and returns false.
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = 24;// 即 OP_SYSTEM_ALERT_WINDOW
            // Outside an IPC call Binder.getCallingUid returns this process's own uid.
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            // Any mode other than MODE_ALLOWED, such as MODE_IGNORED or MODE_DEFAULT, is reported
            // as not permitted.
            int mode = ((Integer) method.invoke(object, args)).intValue();
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 设置字体加粗
     */
    public static void makeTextBold(TextView textView) {
        if (textView == null) {
            return;
        }
        // Fake bold strokes the current glyphs thicker instead of switching typeface, so it works
        // on fonts without a bold face.
        textView.getPaint().setFakeBoldText(true);
    }
}
