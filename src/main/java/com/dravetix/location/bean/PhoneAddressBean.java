/*
 * Parsed geocoder reply nested as status, then result, then location with lat and lng. The result
 * also has a phone number, which the caller sets after parsing because only it has a setter.
 */
package com.dravetix.location.bean;

/**
 * The web geocoder's reply: status "OK" and the city's point, or another status and no result.
 */
public class PhoneAddressBean {
    private String status;
    /**
     * Check getStatus before reading this, since a reply that is not OK leaves it null.
     */
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private LocationBean location;
        /** 查询的号码，不在回复里，由调用方填入 */
        private String phoneNumber;

        public LocationBean getLocation() {
            return location;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public static class LocationBean {
            /**
             * Both stay 0.0 when the location is absent, which is itself a valid point, so go by
             * the status rather than zero coordinates.
             */
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
