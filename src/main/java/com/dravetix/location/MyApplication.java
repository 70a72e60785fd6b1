/*
 * Sets a static application Context in onCreate and keeps a static list of open activities that
 * screens add and remove, so finishAllActivities can close every one at once; initSdks starts push
 * setup only when it is called.
 */
package com.dravetix.location;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dravetix.location.util.PushInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，持有全局 Context 与打开的界面
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    public static Context appContext;

    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static void addActivity(Activity activity) {
        // Duplicates are allowed, and removeActivity drops only the first match.
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivities() {
        // Iterates over a copy so that a removeActivity call made while an activity finishes
        // cannot change the list being looped over.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Empties the list at once rather than waiting for each activity to remove itself.
        activities.clear();
    }

    /**
     * 同意协议后初始化第三方 SDK
     */
    public static void initSdks(Context context) {
        PushInitializer.initPush(context);
    }
}
