/*
 * Handles account creation and SMS code requests; each call runs on the network IO executor and
 * posts a result to the default EventBus. Both register variants report through a
 * RegisterResponseBean. Its head carries result code "0" on success or the server message on
 * failure, so one subscriber can serve both.
 */
package com.dravetix.location.ui.activity.remote;

import com.dravetix.location.bean.eventbus.SendSmsCodeEvent;
import com.dravetix.location.bean.eventbus.TokenEvent;
import com.dravetix.location.net.RegisterResponseBean;
import com.dravetix.location.net.ResponseHeadBean;
import com.dravetix.location.net.net.ApiResponse;
import com.dravetix.location.net.net.AppExecutors;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.RegisterBySmsCodeDto;
import com.dravetix.location.net.net.SendSmsCodeDto;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;

import de.greenrobot.event.EventBus;

public class RegisterApi {

    public static void register(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse registerResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .register(new RegisterUserDto(userName, password));

            // Unlike LoginApi, nothing is written to CacheUtils on success.
            if (registerResponse.success()) {
                EventBus.getDefault().post(new RegisterResponseBean()
                        .setHead(new ResponseHeadBean()
                                .setResultCode("0")));
            } else if (900 == registerResponse.getCode()) {
                // Code 900 posts a TokenEvent instead of a RegisterResponseBean, so a subscriber
                // waiting only on that bean receives nothing in this case.
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new RegisterResponseBean()
                        .setHead(new ResponseHeadBean()
                                .setResultMsg(registerResponse.getMessage())));
            }
        });
    }

    public static void registerBySmsCode(String userName, String password, String smsCode) {
        AppExecutors.runNetworkIO(() -> {
            // userName fills both the first and the third DTO arguments, alongside the password
            // and the SMS code.
            ApiResponse registerResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .registerBySmsCode(new RegisterBySmsCodeDto(userName, password, userName, smsCode));

            // Unlike register there is no 900 branch, so that code arrives as an ordinary failure
            // message.
            if (registerResponse.success()) {
                EventBus.getDefault().post(new RegisterResponseBean()
                        .setHead(new ResponseHeadBean()
                                .setResultCode("0")));
            } else {
                EventBus.getDefault().post(new RegisterResponseBean()
                        .setHead(new ResponseHeadBean()
                                .setResultMsg(registerResponse.getMessage())));
            }
        });
    }

    public static void sendSmsCode(String phone) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .sendSmsCode(new SendSmsCodeDto(phone));
            // The raw response is wrapped whatever its code, 900 included, so the subscriber
            // checks success and the message itself.
            EventBus.getDefault().post(new SendSmsCodeEvent(response));
        });
    }
}
