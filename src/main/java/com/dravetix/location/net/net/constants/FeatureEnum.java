/*
 * Purchasable feature; PayRemote asks the server for the products of LOCATION.
 */
package com.dravetix.location.net.net.constants;

/**
 * 可购买的功能
 */
public enum FeatureEnum {

    LOCATION("查询好友位置");

    String desc;

    FeatureEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
