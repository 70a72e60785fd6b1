package com.dravetix.location.util;

/**
 * 配置项的键名
 */
public class ConfigKeys {
    // 微信AppID的键名
    public static String wxAppIdKey = "wxappId";

    /**
     * 是否禁用支付宝支付的键名
     */
    public static String disableAlipayKey = "disableAlipay";
}
