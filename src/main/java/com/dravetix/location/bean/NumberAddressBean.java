/*
 * Holds province, city, district and type strings, with setters that return the bean so all four
 * values can be set in one chained expression.
 */
package com.dravetix.location.bean;

public class NumberAddressBean {

    /**省份*/
    private String province;
    /**城市*/
    private String city;
    /**区*/
    private String area;
    /**类型*/
    private String type;

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getType() {
        return type;
    }

    /**
     * No setter checks its argument, so any field may hold null or empty text, and a field that is
     * never set stays null.
     */
    public NumberAddressBean setArea(String area) {
        this.area = area;
        return this;
    }

    public NumberAddressBean setCity(String city) {
        this.city = city;
        return this;
    }

    public NumberAddressBean setProvince(String province) {
        this.province = province;
        return this;
    }

    public NumberAddressBean setType(String type) {
        this.type = type;
        return this;
    }
}
