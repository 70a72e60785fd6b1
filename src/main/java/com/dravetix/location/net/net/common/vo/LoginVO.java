/*
 * Login reply that CacheUtils stores as JSON; configs is a string map read through getConfig,
 * which treats a missing map and a missing key alike.
 */
package com.dravetix.location.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * 登录结果：用户名、令牌、系统配置项和已购买的功能。
 */
public class LoginVO {
    private String userName;
    private String token;
    private Map<String, String> configs;
    private List<UserFeatureVO> userFeatures;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns def when there are no configs or the key is missing.
     */
    public String getConfig(String key, String def) {
        String value = configs == null ? null : configs.get(key);
        return value == null ? def : value;
    }

    public boolean getConfigBoolean(String key, boolean def) {
        // A null default tells a missing key apart from any stored value.
        String value = getConfig(key, null);
        // Only "true", in any case, gives true; a stored "1" or "yes" gives false, not def.
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public List<UserFeatureVO> getUserFeatures() {
        // Null when the reply had no features, which MembershipUtil.isMember checks for.
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
