/*
 * Sends location requests to the server on the network IO executor and publishes results through
 * the default EventBus. Code 900 leads to a TokenEvent in every method except updateLocationTime,
 * which ignores its response. Adding a location and replying to a request post nothing beyond that
 * token check. The query calls post one result object per call even on failure.
 */
package com.dravetix.location.ui.activity.remote;

import com.dravetix.location.bean.eventbus.IsCityFreeEvent;
import com.dravetix.location.bean.eventbus.RequestLocationEvent;
import com.dravetix.location.bean.eventbus.RequestLocationHomeEvent;
import com.dravetix.location.bean.eventbus.TokenEvent;
import com.dravetix.location.net.net.ApiResponse;
import com.dravetix.location.net.net.AppExecutors;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.IsCityFreeDto;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.AddLocationDto;
import com.dravetix.location.net.net.common.dto.AskForFriendLocationDto;
import com.dravetix.location.net.net.common.dto.LastLocationDto;
import com.dravetix.location.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.dravetix.location.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

public class LocationApi {
    /**
     * Only code 900 produces an event; success and other failures are silent.
     */
    public static void addLocation(AddLocationDto addLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse addLocation = HttpUtils.getInstance().getService(CommonApiService.class)
                        .addLocation(addLocationDto);
                if (!addLocation.success()) {
                    if (addLocation.getCode() == 900) {
                        EventBus.getDefault().post(new TokenEvent());
                    }
                }
            }
        });
    }

    public static void updateLocationTime(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // The response is discarded, so neither errors nor code 900 are reported.
                HttpUtils.getInstance().getService(CommonApiService.class)
                        .updateLocationTime(lastLocationDto);
            }
        });
    }

    public static void askForFriendLocation(String userId, int requestCode) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .askForFriendLocation(new AskForFriendLocationDto(userId, requestCode));
            // The event is filled before the 900 check but posted only when the code is not 900;
            // success and failure alike reach the subscriber with their code and message.
            RequestLocationEvent requestLocationEvent = new RequestLocationEvent();
            requestLocationEvent.setCode(response.getCode());
            requestLocationEvent.setMessage(response.getMessage());
            if (response.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(requestLocationEvent);
            }
        });
    }

    /**
     * Sends the same request as askForFriendLocation but yields RequestLocationHomeEvent, so the
     * two callers receive separate event types.
     */
    public static void askForHomeFriendLocation(String userId, int requestCode) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .askForFriendLocation(new AskForFriendLocationDto(userId, requestCode));
            RequestLocationHomeEvent event = new RequestLocationHomeEvent();
            event.setCode(response.getCode());
            event.setMessage(response.getMessage());
            if (response.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(event);
            }
        });
    }

    public static void fetchLastLocation(LastLocationDto queryLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<LocationHistory> response = HttpUtils.getInstance().getService(CommonApiService.class)
                        .lastLocation(queryLocationDto);
                if (response.success()) {
                    EventBus.getDefault().post(response.getData());
                } else if (response.getCode() == 900) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    // An empty LocationHistory is posted for non-900 failures, so the subscriber
                    // still gets the same type as on success.
                    EventBus.getDefault().post(new LocationHistory());
                }
            }
        });
    }

    public static void checkCityFree(String cityName) {
        AppExecutors.runNetworkIO(() -> {

            IsCityFreeDto isCityFreeDto = new IsCityFreeDto(cityName);
            DataResponse<Boolean> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .isCityFree(isCityFreeDto);
            if (response.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                // The whole DataResponse is wrapped, so the subscriber checks success and reads
                // the Boolean itself; any non-900 code, successful or not, takes this path.
                EventBus.getDefault().post(new IsCityFreeEvent(response));
            }
        });
    }

    /**
     * Posts nothing except a TokenEvent on code 900; the agree flag travels in the DTO with the
     * user id and request code.
     */
    public static void replyFriendLocationRequest(String userId, int requestCode, boolean isAgree) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .replyAskForFriendLocation(new ReplyAskForFriendLocationDto(userId, requestCode, isAgree));
            if (response.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            }
        });
    }
}
