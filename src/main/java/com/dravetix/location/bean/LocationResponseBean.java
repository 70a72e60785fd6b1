/*
 * Models a location lookup response in which the generic base response wraps a LocationInfo
 * payload. The payload holds coordinates, address, phone, network type and update time. Its
 * setters return the same LocationInfo so fields can be set in one chained expression. Both
 * classes implement Serializable so the object can go wherever Java serialization is needed.
 */
package com.dravetix.location.bean;

import com.dravetix.location.net.ResponseBaseBean;

import java.io.Serializable;

public class LocationResponseBean extends ResponseBaseBean<LocationResponseBean.LocationInfo> implements Serializable {
    public static class LocationInfo implements Serializable {
        /**
         * Latitude and longitude are kept as text, so callers must parse them before any numeric
         * use.
         */
        private String latitude;
        private String longitude;
        private String address;
        private String phone;
        /**
         * 网络类型
         */
        private String net;
        /**
         * 更新时间
         */
        private long updateTime;

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getNet() {
            return net;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Returns 0 until a time is set, because the field is a primitive long.
         */
        public long getUpdateTime() {
            return updateTime;
        }

        /**
         * Each setter returns this, allowing chains such as new
         * LocationInfo().setLatitude(a).setLongitude(b).
         */
        public LocationInfo setAddress(String address) {
            this.address = address;
            return this;
        }

        public LocationInfo setLatitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public LocationInfo setLongitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public LocationInfo setNet(String net) {
            this.net = net;
            return this;
        }

        public LocationInfo setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public LocationInfo setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
            return this;
        }
    }
}
