/*
 * Body shared by lastLocation and updateLocationTime. otherUserName stays null unless
 * setOtherUserName is called, and that setter returns this for chaining.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 获取好友最后位置
 */
public class LastLocationDto extends BaseDto{
    private String otherUserName;

    public String getOtherUserName() {
        return otherUserName;
    }

    public LastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
