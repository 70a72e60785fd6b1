/*
 * Body for isUserLocationShared. It names the user to query, and that name is set once in the
 * constructor.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 查询某个用户是否共享位置
 */
public class IsUserLocationSharedDto extends BaseDto{
    private String queryUserName;

    public IsUserLocationSharedDto(String queryUserName) {
        this.queryUserName = queryUserName;
    }
}
