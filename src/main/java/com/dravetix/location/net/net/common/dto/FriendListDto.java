/*
 * Paging body shared by friendList and getRequestAddList. pageIndex stays 0 until setPageIndex is
 * called, and that setter returns this for chaining.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 好友列表接口
 */
public class FriendListDto extends BaseDto {
    /**
     * 页码
     */
    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
