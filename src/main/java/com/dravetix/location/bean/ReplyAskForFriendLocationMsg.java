/*
 * Carries a reply to a location request: a request code, the friend's remark and user name, and
 * whether the request was agreed to. It has plain getters and setters with no validation.
 */
package com.dravetix.location.bean;

public class ReplyAskForFriendLocationMsg {

    /**
     * Defaults to 0 when never set.
     */
    private int requestCode;
    /**被请求的朋友备注*/
    private String friendRemark;
    /** 被请求的朋友用户名 */
    private String friendUserName;

    /** 是否同意 */
    private Boolean agreement;

    /**
     * Agreement is a boxed Boolean, so this returns null until it is set, and unboxing that null
     * into a boolean throws a NullPointerException.
     */
    public Boolean getAgreement() {
        return agreement;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setAgreement(Boolean agreement) {
        this.agreement = agreement;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
