/*
 * Builds Gson instances that write null fields and route int, boolean, double and long values,
 * boxed or primitive, through the project's own type adapters. Each static helper builds a new
 * Gson before converting.
 */
package com.dravetix.location.bean.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.dravetix.location.bean.gson.adapter.BooleanTypeAdapter;
import com.dravetix.location.bean.gson.adapter.DoubleTypeAdapter;
import com.dravetix.location.bean.gson.adapter.IntegerTypeAdapter;
import com.dravetix.location.bean.gson.adapter.LongTypeAdapter;

import java.lang.reflect.Type;

public class GsonUtil {
    /**
     * A fresh builder and Gson are made on every call, and nothing is cached between calls.
     */
    public static Gson gson() {
        GsonBuilder builder = new GsonBuilder();
        // Null fields are written as JSON null instead of being left out of the output.
        builder.serializeNulls();
        //注册自定义类型适配器
        builder.registerTypeAdapter(Integer.class, new IntegerTypeAdapter());
        // Both the boxed and primitive forms are registered because Gson looks up adapters by
        // exact type.
        builder.registerTypeAdapter(int.class, new IntegerTypeAdapter());

        builder.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter());
        builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

        builder.registerTypeAdapter(Double.class, new DoubleTypeAdapter());
        builder.registerTypeAdapter(double.class, new DoubleTypeAdapter());

        builder.registerTypeAdapter(Long.class, new LongTypeAdapter());
        builder.registerTypeAdapter(long.class, new LongTypeAdapter());
        return builder.create();
    }

    public static String toJson(Object object) {
        return gson().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson().fromJson(json, clazz);
    }

    /**
     * Unlike the Class overload, this one catches any parse failure, prints the stack trace and
     * returns null.
     */
    public static <T> T fromJson(String result, Type type) {
        Gson gson = gson();
        T res = null;
        try {
            res = gson.fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
