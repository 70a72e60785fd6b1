package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 删除好友dto
 */
public class DeleteFriendDto extends BaseDto{
    /**
     * 好友用户名
     */
    public String otherUserName;
}
