/*
 * One feature inside a product, with its limits. When limitAmount is true, amountDesc describes
 * the quantity. When limitExpireTime is true, the term is expireLength counted in expireUnit: for
 * example, 3 with MONTH, whose desc is "个月".
 */
package com.dravetix.location.net.net.common.vo;

import com.dravetix.location.net.net.constants.ExpireUnitEnum;
import com.dravetix.location.net.net.constants.FeatureEnum;

/**
 * 产品包含的功能及其数量、期限
 */
public class ProductFeatureVO {
    private FeatureEnum feature;
    /** 是否限制数量 */
    private boolean limitAmount;
    /** 数量说明 */
    private String amountDesc;
    /** 是否限制有效期 */
    private boolean limitExpireTime;
    /** 有效期长度，单位见 expireUnit */
    private int expireLength;
    private ExpireUnitEnum expireUnit;

    public FeatureEnum getFeature() {
        return feature;
    }

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public int getExpireLength() {
        return expireLength;
    }

    public ExpireUnitEnum getExpireUnit() {
        return expireUnit;
    }
}
