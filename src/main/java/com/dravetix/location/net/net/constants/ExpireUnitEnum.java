/*
 * Unit paired with ProductFeatureVO.expireLength; getDesc gives the unit's display text.
 */
package com.dravetix.location.net.net.constants;

/**
 * 有效期单位
 */
public enum ExpireUnitEnum {

    DAY("天"),
    MONTH("个月"),
    YEAR("年");

    String desc;

    ExpireUnitEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
