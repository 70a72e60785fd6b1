// Stands in for the Baidu map SDK (not served): its location client.
package com.baidu.location;

/**
 * One location report. When no location is known, latitude and longitude are Double.MIN_VALUE,
 * as the SDK reports a failed fix. The address parts stay null when no geocoder answered.
 */
public class BDLocation {

    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    String province;
    String city;
    String addrStr;

    /**
     * Package-private here, so only LocationClient builds reports; the SDK's BDLocation has a
     * public constructor.
     */
    BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Accuracy in metres.
     */
    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
