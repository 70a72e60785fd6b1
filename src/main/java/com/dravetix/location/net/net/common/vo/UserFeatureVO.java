/*
 * Purchased feature with its end time; MembershipUtil.isMember treats any entry with a null or
 * future expireTime as an active membership.
 */
package com.dravetix.location.net.net.common.vo;

import com.dravetix.location.net.net.constants.FeatureEnum;

import java.sql.Timestamp;

/**
 * 用户已购买的功能
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    /** 到期时间，null 表示永久有效 */
    private Timestamp expireTime;

    public FeatureEnum getFeature() {
        return feature;
    }

    public Timestamp getExpireTime() {
        return expireTime;
    }
}
