// Stands in for the Baidu map SDK (not served): its location client.
package com.baidu.location;

/**
 * Tunes the SDK's own positioning. The stand-in reads the device's last known location instead,
 * so the settings take no effect.
 */
public class LocationClientOption {

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * Ignored: coordinates stay as the device reports them (WGS-84), whatever type is asked for.
     */
    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAltitude(boolean needAltitude) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
