package com.dravetix.location.bean.gson;

import c.c.a.f_2;
import c.c.a.g_2;

import com.dravetix.location.bean.gson.adapter.BooleanTypeAdapter;
import com.dravetix.location.bean.gson.adapter.DoubleTypeAdapter;
import com.dravetix.location.bean.gson.adapter.IntegerTypeAdapter;
import com.dravetix.location.bean.gson.adapter.LongTypeAdapter;

import java.lang.reflect.Type;

public class GsonUtil {
    /**
     * Builds a new instance on every call, so each toJson or fromJson repeats this setup.
     */
    public static f_2 gson() {
        g_2 builder = new g_2();
        builder.b();
        //注册自定义类型适配器
        builder.a(Integer.class, new IntegerTypeAdapter());
        // int.class and Integer.class are distinct Class objects, so each adapter is registered
        // for both.
        builder.a(int.class, new IntegerTypeAdapter());

        builder.a(Boolean.class, new BooleanTypeAdapter());
        builder.a(boolean.class, new BooleanTypeAdapter());

        builder.a(Double.class, new DoubleTypeAdapter());
        builder.a(double.class, new DoubleTypeAdapter());

        builder.a(Long.class, new LongTypeAdapter());
        builder.a(long.class, new LongTypeAdapter());
        return builder.a();
    }

    public static String toJson(Object object) {
        return gson().a(object);
    }

    /**
     * Parse exceptions propagate from here, unlike in the Type overload.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson().a(json, clazz);
    }

    public static <T> T fromJson(String result, Type type) {
        f_2 gson = gson();
        T res = null;
        // Any exception is printed and null is returned, so callers must handle null.
        try {
            res = gson.a(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
