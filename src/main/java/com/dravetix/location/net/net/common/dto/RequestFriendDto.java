/*
 * Body for requestFriend and isNotFriend. It names the other user and carries two free-text
 * remarks. Any remark that is never set stays null.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 申请添加好友
 */
public class RequestFriendDto extends BaseDto {
    private String otherUserName;
    private String requestRemark;
    private String friendRemark;

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public String getRequestRemark() {
        return requestRemark;
    }

    public RequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    /**
     * Each setter returns this, so new
     * RequestFriendDto().setOtherUserName(n).setRequestRemark(r).setFriendRemark(f) builds a full
     * request in one expression.
     */
    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public RequestFriendDto setRequestRemark(String requestRemark) {
        this.requestRemark = requestRemark;
        return this;
    }
}
