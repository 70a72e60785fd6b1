/*
 * Holds one location record: who it belongs to (userName, netName, friendRemark), where it was
 * (logituide, latituide, address) and when (locationTime), plus a long id. Each setter returns
 * this, so a record can be filled in one chained expression such as new
 * LocationHistory().setUserName(u).setLocationTime(t). No value is checked. The String fields and
 * locationTime stay null until set, while id, logituide and latituide start at 0.
 */
package com.dravetix.location.net.net.common.vo;

import java.sql.Timestamp;

public class LocationHistory {
    private String friendRemark;
    /**
     * java.sql.Timestamp extends java.util.Date and adds nanosecond precision on top of its
     * millisecond time.
     */
    private Timestamp locationTime;
    private double logituide;
    private double latituide;
    private String userName;
    private long id;
    private String netName;
    private String address;

    public String getAddress() {
        return address;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public long getId() {
        return id;
    }

    public double getLatituide() {
        return latituide;
    }

    public Timestamp getLocationTime() {
        return locationTime;
    }

    public double getLogituide() {
        return logituide;
    }

    public String getNetName() {
        return netName;
    }

    public String getUserName() {
        return userName;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public LocationHistory setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    public LocationHistory setId(long id) {
        this.id = id;
        return this;
    }

    public LocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public LocationHistory setLocationTime(Timestamp locationTime) {
        this.locationTime = locationTime;
        return this;
    }

    public LocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public LocationHistory setNetName(String netName) {
        this.netName = netName;
        return this;
    }

    public LocationHistory setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
