/*
 * One page of parsed results with the page count; content starts empty, so a reply without it
 * iterates as zero items.
 */
package com.dravetix.location.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据；content 未赋值时为空列表。
 */
public class PagedList<T> {
    private List<T> content = new ArrayList<>();
    /** 总页数 */
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
