/*
 * Event object carrying one page of JPushBean entries together with the total page count, built
 * through setters that return the event.
 */
package com.dravetix.location.bean.eventbus;

import com.dravetix.location.bean.JPushBean;

import java.util.List;

public class GetRequestAddFriendListEvent {
    private int totalPage;
    private List<JPushBean> jPushBeanList;

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Returns the list as stored, with no copy, and it is null until the list setter has been
     * called.
     */
    public List<JPushBean> getjPushBeanList() {
        return jPushBeanList;
    }

    public GetRequestAddFriendListEvent setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public GetRequestAddFriendListEvent setjPushBeanList(List<JPushBean> jPushBeanList) {
        this.jPushBeanList = jPushBeanList;
        return this;
    }
}
