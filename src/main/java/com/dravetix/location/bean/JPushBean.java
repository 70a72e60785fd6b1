/*
 * Data holder with only getters, so its fields are written directly by a JSON parser, and any
 * field the JSON lacks stays 0 or null.
 */
package com.dravetix.location.bean;

/**
 * A friend request as the push and the request list carry it. userName is the requester,
 * otherUserName the other side.
 */
public class JPushBean {
    /**
     * Stays 0 when absent because the field is a primitive long.
     */
    private long id;
    private String userName;
    private String otherUserName;
    /**
     * Null when the field is absent.
     */
    private FriendRequestStatusEnum requestStatus;
    private String requestRemark;
    private String friendRemark;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public FriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }

    public String getRequestRemark() {
        return requestRemark;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
