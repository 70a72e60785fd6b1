package com.dravetix.location.net.net;

/**
 * 双向处理加好友请求
 */
public class ProcessRequestFriendTwoWayDto extends BaseDto {
}
