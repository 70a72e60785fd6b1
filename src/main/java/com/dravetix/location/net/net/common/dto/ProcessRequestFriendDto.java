/*
 * Body for processRequest. requestId picks the friend request and accept carries the decision.
 * Both fields are public and also have chaining setters. If left unset they are 0 and false, so a
 * body built without setAccept(true) is sent with accept false.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 响应加好友
 */
public class ProcessRequestFriendDto extends BaseDto {
    /** 好友请求id */
    public long requestId;
    /** 是否同意加好友 */
    public boolean accept;

    public long getRequestId() {
        return requestId;
    }

    public boolean isAccept() {
        return accept;
    }

    public ProcessRequestFriendDto setAccept(boolean accept) {
        this.accept = accept;
        return this;
    }

    public ProcessRequestFriendDto setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }
}
