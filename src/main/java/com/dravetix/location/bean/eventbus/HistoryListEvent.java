/*
 * Event object carrying a list of LocationHistory records; its setter returns the event so it can
 * be built and posted in one expression.
 */
package com.dravetix.location.bean.eventbus;

import com.dravetix.location.net.net.common.vo.LocationHistory;

import java.util.List;

public class HistoryListEvent {

    private List<LocationHistory> locationHistories;

    public List<LocationHistory> getLocationHistories() {
        return locationHistories;
    }

    public HistoryListEvent setLocationHistories(List<LocationHistory> locationHistories) {
        this.locationHistories = locationHistories;
        return this;
    }
}
