/*
 * Request body for addLocation in CommonApiService. It carries the coordinate pair latituide and
 * logituide, a locationTime, an address and a netName. Fields never set keep Java defaults: 0 for
 * the numbers and null for the two strings.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 添加位置
 * <p>设备上报自己的位置信息 </p>
 */
public class AddLocationDto extends BaseDto {
    /**
     * 纬度
     */
    private double latituide;
    /**
     * 经度
     */
    private double logituide;
    /**
     * 位置时间
     */
    private long locationTime;

    /**
     * 地址
     */
    private String address;

    /**
     * 网络
     */
    private String netName;

    public String getAddress() {
        return address;
    }

    public double getLatituide() {
        return latituide;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public double getLogituide() {
        return logituide;
    }

    public String getNetName() {
        return netName;
    }

    /**
     * Like every setter here, it returns this, so calls chain. For example, new
     * AddLocationDto().setLatituide(a).setLogituide(b).setLocationTime(t) builds a body in one
     * expression.
     */
    public AddLocationDto setAddress(String address) {
        this.address = address;
        return this;
    }

    public AddLocationDto setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public AddLocationDto setLocationTime(long locationTime) {
        this.locationTime = locationTime;
        return this;
    }

    public AddLocationDto setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public AddLocationDto setNetName(String netName) {
        this.netName = netName;
        return this;
    }
}
