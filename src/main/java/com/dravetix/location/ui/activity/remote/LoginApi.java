/*
 * Performs a manual login on the network IO executor. On success it stores the session and
 * credentials through CacheUtils, the same helper WelcomeActivity reads credentials from. The
 * result goes out as a LoginResponseBean on the default EventBus.
 */
package com.dravetix.location.ui.activity.remote;

import com.dravetix.location.net.LoginResponseBean;
import com.dravetix.location.net.ResponseHeadBean;
import com.dravetix.location.net.net.AppExecutors;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;
import com.dravetix.location.net.net.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

public class LoginApi {
    public static void login(String userName, String password ) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> loginResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .login(new RegisterUserDto(userName, password));
            if (loginResponse.success()) {
                // Login data and credentials are stored before the event is posted, so subscribers
                // reacting to result code "0" run after both store calls.
                CacheUtils.setLoginData(loginResponse.getData());
                CacheUtils.setUserNamePassword(userName, password);
                EventBus.getDefault().post(new LoginResponseBean()
                        .setHead(new ResponseHeadBean().setResultCode("0")));

            } else {
                // Failure overwrites cached login data with an empty LoginVO and posts the server
                // message with no result code; there is no separate 900 branch.
                CacheUtils.setLoginData(new LoginVO());
                EventBus.getDefault().post(new LoginResponseBean()
                        .setHead(new ResponseHeadBean()
                                .setResultMsg(loginResponse.getMessage())));
            }
        });
    }
}
