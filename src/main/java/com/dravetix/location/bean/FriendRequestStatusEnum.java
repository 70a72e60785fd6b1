/*
 * Lists three friend request states, each carrying a display label.
 */
package com.dravetix.location.bean;

public enum FriendRequestStatusEnum {

    PENDING("待处理"), //0
    ACCEPT("已接受"), // 1
    DENIED("已拒绝"); // 2

    private String desc;

    FriendRequestStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Changes the label on the shared enum constant itself, so every user of that constant sees
     * the new text.
     */
    public FriendRequestStatusEnum setDesc(String desc) {
        this.desc = desc;
        return this;
    }
}
