/*
 * Static access to SharedPreferences through SharePreferenceUtils under three keys: the login
 * result stored as JSON, and the user name and password as two strings. Each getLoginData call
 * reads and parses the stored JSON again, so every caller, including each BaseDto being built,
 * gets a fresh object whose changes persist only through setLoginData.
 */
package com.dravetix.location.net.net;

import com.dravetix.location.bean.gson.GsonUtil;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;
import com.dravetix.location.net.net.common.vo.LoginVO;
import com.dravetix.location.util.SharePreferenceUtils;

/**
 * 登录数据和用户名密码的本地缓存
 */
public class CacheUtils {
    private static final String LOGIN_DATA = "login_data";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "user_password";

    /**
     * Never null: without cached data an empty LoginVO is returned.
     */
    public static LoginVO getLoginData() {
        LoginVO loginVO = GsonUtil.fromJson(SharePreferenceUtils.get(LOGIN_DATA, ""), LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginVO) {
        // Overwrites the whole stored object, so saving a partly filled LoginVO drops whatever it
        // lacks.
        SharePreferenceUtils.put(LOGIN_DATA, GsonUtil.toJson(loginVO));
    }

    public static RegisterUserDto getUserPassword() {
        // Unsaved entries come back as empty strings rather than null, so check for empty to
        // detect that no credentials exist.
        return new RegisterUserDto(SharePreferenceUtils.get(USER_NAME, ""), SharePreferenceUtils.get(PASSWORD, ""));
    }

    public static void setUserNamePassword(String userName, String password) {
        SharePreferenceUtils.put(USER_NAME, userName);
        SharePreferenceUtils.put(PASSWORD, password);
    }
}
