/*
 * Detects whether each of three map apps is installed and launches driving navigation in it
 * through an Intent built from that app's URI scheme. Each is...Installed method passes a fixed
 * package name to isAppInstalled, which scans the full installed-package list. Each navigate
 * method appends the LatLng latitude, then longitude, into the URI and starts the activity from
 * the given context. Every one catches any exception and prints its stack trace, and
 * navigateWithTencent also shows a not-installed toast.
 */
package com.dravetix.location.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.dravetix.location.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MapAppHelper {


    public static boolean isTencentInstalled(Context context) {
        String packageName = "com.tencent.map";
        return isAppInstalled(context, packageName);
    }

    public static boolean isBaiduInstalled(Context context) {
        String packageName = "com.baidu.BaiduMap";
        return isAppInstalled(context, packageName);
    }

    public static boolean isAmapInstalled(Context context) {
        String packageName = "com.autonavi.minimap";
        return isAppInstalled(context, packageName);
    }

    public static void navigateWithTencent(Context context, LatLng endPoint, String endName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            StringBuffer stringBuffer = new StringBuffer()
                    .append("qqmap://map/routeplan?type=drive")
                    .append("&to=").append(endName)
                    .append("&tocoord=")
                    .append(endPoint.latitude)
                    .append(",")
                    .append(endPoint.longitude);
            intent.setData(Uri.parse(stringBuffer.toString()));

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "未安装腾讯地图", Toast.LENGTH_SHORT).show();
        }
    }

    public static void navigateWithBaidu(Context context, LatLng endPoint) {
        try {
            // The intent: URI is parsed into an Intent with the bdapp scheme aimed at the package
            // named after package=, and the coordinates are declared as gcj02.
            Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                    +endPoint.latitude+","+endPoint.longitude+"|name:目的地&" +
                    "coord_type=gcj02&mode=driving&&src=appname" +
                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void navigateWithAmap(Context context, LatLng endPoint) {
        try {
            // sourceApplication is filled from AppUtils.getAppLabel, and dev=0 is sent as a fixed
            // parameter.
            Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="+ AppUtils.getAppLabel()
                    +"&poiname=目的地&lat="+endPoint.latitude
                    +"&lon="+endPoint.longitude+"&dev=0");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests basic PackageInfo for every package. The match is an exact,
        // case-sensitive comparison on packageName, and a null list gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }
}
