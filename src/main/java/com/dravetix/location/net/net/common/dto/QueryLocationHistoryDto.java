/*
 * Body for history. It asks for one page of otherUserName's location records for a day, and day is
 * a plain String whose format nothing here checks.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 获取位置列表（历史位置）
 */
public class QueryLocationHistoryDto extends BaseDto {
    /**
     * 页码
     */
    private int pageIndex;
    /** 好友名 */
    private String otherUserName;
    /** 日期 */
    private String day;

    public String getDay() {
        return day;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Each setter returns this, so a query reads new
     * QueryLocationHistoryDto().setOtherUserName(n).setDay(d).setPageIndex(0). A pageIndex that is
     * never set is sent as 0.
     */
    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }

    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public QueryLocationHistoryDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
