/*
 * Maps request names to the response classes their results are parsed into, filled once in the
 * static block. Keys are upper-cased on both insert and lookup, so classByName("Pay") and
 * classByName("pay") both return PayResponseBean, while an unknown name returns null. The
 * location_add and location_query keys share one class.
 */
package com.dravetix.location.net;

import com.dravetix.location.bean.LocationResponseBean;

import java.util.concurrent.ConcurrentHashMap;

public class ResponseManager {

    private static final ConcurrentHashMap<String,Class> maps = new ConcurrentHashMap<>();

    static {
        put("pay", PayResponseBean.class);
        put("login", LoginResponseBean.class);
        put("register", RegisterResponseBean.class);
        put("reset_password", ResetPasswordResponseBean.class);
        put("vip_list",VipListResponseBean.class);
        put("vip_info",VipInfoResponseBean.class);
        put("gold_info",GoldInfoResponseBean.class);
        put("gold_type", GoldTypeResponseBean.class);
        put("gold_add", AddResponseBean.class);
        put("location_add",LocationResponseBean.class);
        put("location_query",LocationResponseBean.class);
    }

    public static Class<Object> classByName(String key) {
        // The raw Class is returned unchecked as Class<Object>, and a null key throws from
        // toUpperCase.
        return maps.get(key.toUpperCase());
    }

    private static void put(String key,Class clazz) {
        maps.put(key.toUpperCase(),clazz);
    }
}
