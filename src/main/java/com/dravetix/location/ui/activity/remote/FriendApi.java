/*
 * Wraps friend-related server calls. Each method runs its request on the network IO executor and
 * reports the outcome by posting to the default EventBus instead of returning it. A response code
 * of 900 becomes a TokenEvent in every method except fetchRequestAddList. Three of the five
 * methods also post a fallback object on other failures, so subscribers still hear back. Callers
 * return immediately, and results reach whoever has registered for the posted type.
 */
package com.dravetix.location.ui.activity.remote;

import com.dravetix.location.bean.JPushBean;
import com.dravetix.location.bean.eventbus.GetRequestAddFriendListEvent;
import com.dravetix.location.bean.eventbus.HomeIsFriendEvent;
import com.dravetix.location.bean.eventbus.TokenEvent;
import com.dravetix.location.net.net.ApiResponse;
import com.dravetix.location.net.net.AppExecutors;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.PagedList;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.FriendListDto;
import com.dravetix.location.net.net.common.dto.ProcessRequestFriendDto;
import com.dravetix.location.net.net.common.dto.RequestFriendDto;
import com.dravetix.location.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;

public class FriendApi {
    /**
     * Posts nothing on success or on failures other than code 900.
     */
    public static void processFriendRequest(ProcessRequestFriendDto processRequestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse processRequestFriend = HttpUtils.getInstance().getService(CommonApiService.class)
                        .processRequest(processRequestFriendDto);
                if (!processRequestFriend.success()) {
                    if (900 == processRequestFriend.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    }
                }
            }
        });
    }

    public static void sendFriendRequest(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                        .requestFriend(requestFriendDto);
                // Success and non-900 failures both post the raw ApiResponse, so a subscriber
                // tells them apart with success() and reads the message itself.
                if (response.success()) {
                    EventBus.getDefault().post(response);
                } else if (900 == response.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(response);
                }
            }
        });
    }

    public static void fetchFriendList(FriendListDto friendListDto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<UserVO>> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .friendList(friendListDto);
            if (response.success()) {
                EventBus.getDefault().post(response.getData());
            } else if (900 == response.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                // An empty PagedList is posted for any other failure, so listeners get the same
                // type as on success and can show an empty list.
                EventBus.getDefault().post(new PagedList<>());
            }
        });
    }

    /**
     * Has no 900 branch; a failure or a null page posts nothing, so listeners see only successful
     * results.
     */
    public static void fetchRequestAddList(FriendListDto friendListDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<JPushBean>> response = HttpUtils.getInstance().getService(CommonApiService.class)
                        .getRequestAddList(friendListDto);
                if (response.success()) {
                    PagedList<JPushBean> data = response.getData();
                    if (data != null) {
                        GetRequestAddFriendListEvent event = new GetRequestAddFriendListEvent();
                        // Unwraps the page into the event: its content list plus the total page
                        // count for paging.
                        event.setjPushBeanList(data.getContent());
                        event.setTotalPage(data.getTotalPages());
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
    }

    public static void checkIsFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .isNotFriend(requestFriendDto);
            // Success and non-900 failure both post HomeIsFriendEvent with the server's code and
            // message, so the subscriber decides from the code.
            if (response.success()) {
                EventBus.getDefault().post(new HomeIsFriendEvent(response.getCode(), response.getMessage()));
            } else if (900 == response.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new HomeIsFriendEvent(response.getCode(), response.getMessage()));
            }
        });
    }
}
