/*
 * Body for replyAskForFriendLocation. It answers otherUserName's location request, identified by
 * requestCode, with an agreement flag.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 回复请求共享好友的位置
 */
public class ReplyAskForFriendLocationDto extends BaseDto{

    private int requestCode;

    private String otherUserName;

    /**
     * 是否同意
     */
    private Boolean agreement;

    /**
     * agreement is a boxed Boolean, so null can be passed and stored. The other flags in these
     * bodies are primitives and cannot be null.
     */
    public ReplyAskForFriendLocationDto(String otherUserName, int requestCode, Boolean agreement) {
        this.otherUserName = otherUserName;
        this.requestCode = requestCode;
        this.agreement = agreement;
    }
}
