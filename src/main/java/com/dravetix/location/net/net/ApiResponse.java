/*
 * Base reply type that other responses extend; with no setters, its fields come from parsed JSON
 * or from HttpUtils on failure.
 */
package com.dravetix.location.net.net;

/**
 * 接口返回的公共结构：code 为 0 表示成功，message 为提示信息。
 */
public class ApiResponse {
    /** Package-private so HttpUtils can fill in a failed call. */
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean success() {
        return code == 0;
    }
}
