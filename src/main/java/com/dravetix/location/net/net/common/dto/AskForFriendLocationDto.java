/*
 * Body for askForFriendLocation, naming the other user and a requestCode. Neither field has a
 * getter or setter, so both stay as the constructor set them.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 请求共享好友的位置
 */
public class AskForFriendLocationDto extends BaseDto {
    private int requestCode;
    private String otherUserName;

    public AskForFriendLocationDto(String otherUserName, int requestCode) {
        this.otherUserName = otherUserName;
        this.requestCode = requestCode;
    }
}
