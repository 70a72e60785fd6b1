/*
 * Computes the distance in metres between two points with the haversine formula on a sphere of
 * radius 6378.137 km.
 */
package com.dravetix.location.util;

public class DistanceUtils {

    /**
     * Arguments are longitude first, then latitude, for each point. The kilometre result is
     * multiplied by 10000, rounded, then divided back, so the metre value is rounded to 0.1 m.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        //经纬度（角度）转化为弧度
        double radiansAY = toRadians(lat1);
        double radiansBY = toRadians(lat2);
        double radiansXDiff = toRadians(lng1) - toRadians(lng2);

        //计算（半正矢公式），乘地球半径，单位千米
        double distance = Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((radiansAY - radiansBY) / 2.0), 2.0)
                + Math.cos(radiansAY) * Math.cos(radiansBY) * Math.pow(Math.sin(radiansXDiff / 2.0), 2.0)))
                * 2.0 * 6378.137 * 10000.0);

        //换算为米
        return distance / 10000.0 * 1000.0;
    }

    /**
     * 把角度转为弧度
     */
    private static double toRadians(double degree) {
        return degree * Math.PI / 180.0;
    }
}
