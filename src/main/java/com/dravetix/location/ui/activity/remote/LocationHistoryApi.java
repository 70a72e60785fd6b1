/*
 * Queries a page of location history on the network IO executor and posts the outcome to the
 * default EventBus, returning nothing to the caller.
 */
package com.dravetix.location.ui.activity.remote;

import com.dravetix.location.bean.eventbus.TokenEvent;
import com.dravetix.location.net.net.AppExecutors;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.PagedList;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.QueryLocationHistoryDto;
import com.dravetix.location.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

public class LocationHistoryApi {
    public static void queryHistory(QueryLocationHistoryDto queryLocationHistoryDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<LocationHistory>> queryLocationResponse = HttpUtils.getInstance().
                        getService(CommonApiService.class).history(queryLocationHistoryDto);
                if (queryLocationResponse.success()) {
                    // Success posts only the page's content list, not the PagedList; code 900
                    // posts a TokenEvent, and any other failure posts an empty PagedList.
                    EventBus.getDefault().post(queryLocationResponse.getData().getContent());

                } else if (900 == queryLocationResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());

                } else {
                    EventBus.getDefault().post(new PagedList<>());
                }
            }
        });
    }
}
