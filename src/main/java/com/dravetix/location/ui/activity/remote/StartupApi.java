/*
 * Holds the network calls used during launch: fetching remote config, auto-login with saved
 * credentials, and registering the device. Each runs on the network IO executor. Config and
 * auto-login report back through ConfigEvent and AutoLoginEvent on the default EventBus, which
 * WelcomeActivity consumes. The device call reports nothing.
 */
package com.dravetix.location.ui.activity.remote;

import com.dravetix.location.MyApplication;
import com.dravetix.location.bean.eventbus.AutoLoginEvent;
import com.dravetix.location.bean.eventbus.ConfigEvent;
import com.dravetix.location.net.net.AppExecutors;
import com.dravetix.location.net.net.BaseDto;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.HttpUtils;
import com.dravetix.location.net.net.common.CommonApiService;
import com.dravetix.location.net.net.common.dto.ApplicationDto;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;
import com.dravetix.location.net.net.common.vo.LoginVO;
import com.dravetix.location.util.AssetUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class StartupApi {
    /**
     * Same request and caching as LoginApi.login, but the result is an AutoLoginEvent, which
     * WelcomeActivity waits for.
     */
    public static void autoLogin(String userName, String password ) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> loginResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .login(new RegisterUserDto(userName, password));
            if (loginResponse.success()) {
                CacheUtils.setLoginData(loginResponse.getData());
                CacheUtils.setUserNamePassword(userName, password);
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(true));

            } else {
                // A failed auto-login clears cached login data to an empty LoginVO but does not
                // rewrite the stored credentials.
                CacheUtils.setLoginData(new LoginVO());
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(false));
            }
        });
    }

    public static void initDeviceUser() {
        AppExecutors.runNetworkIO(() -> {
            // The asset copy runs before the device request in the same background task, keeping
            // file work off the main thread; the request's response is ignored.
            AssetUtils.copyAssetIfMissing(MyApplication.appContext, "phone.db");
            HttpUtils.getInstance().getService(CommonApiService.class).newDeviceUser(new ApplicationDto());
        });
    }

    public static void fetchConfig() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> dataResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .config(new BaseDto());
            // Null data is checked first and yields type 0 even if success() would be true.
            // Non-null data then maps to 2 on success or 1 otherwise, matching the cases in
            // WelcomeActivity.configEventBus.
            if (dataResponse.getData() == null) {
                //网络没有打开
                EventBus.getDefault().post(new ConfigEvent(0, null));
            } else if (dataResponse.success()) {
                EventBus.getDefault().post(new ConfigEvent(2, dataResponse.getData()));
            } else {
                //请求失败
                EventBus.getDefault().post(new ConfigEvent(1, null));
            }
        });
    }
}
