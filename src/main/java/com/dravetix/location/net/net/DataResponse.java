/*
 * ApiResponse plus a typed payload, parsed by the JSON converter.
 */
package com.dravetix.location.net.net;

/**
 * 带数据的接口返回；失败时 data 为 null。
 */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }
}
