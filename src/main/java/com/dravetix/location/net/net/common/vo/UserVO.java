/*
 * Friend entry parsed from the server; both fields are read-only and null when absent.
 */
package com.dravetix.location.net.net.common.vo;

/**
 * 好友列表中的一项
 */
public class UserVO {
    private String userName;
    /** 当前用户给该好友的备注 */
    private String friendRemark;

    public String getUserName() {
        return userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
