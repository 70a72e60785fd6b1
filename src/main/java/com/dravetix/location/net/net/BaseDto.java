package com.dravetix.location.net.net;

import com.dravetix.location.util.AppUtils;

/**
 * 所有请求的公共字段：应用包名和登录令牌（取自缓存的登录数据）。
 */
public class BaseDto {
    /** 应用包名 */
    protected String application = AppUtils.getPackageName();
    /** 登录令牌，未登录时为 null */
    protected String token = CacheUtils.getLoginData().getToken();
}
