/*
 * Serializable envelope for an API response: a head with result code and message, a payload of
 * type T, the JSON that was sent, and an elapsed time. Subclasses fix T to their payload type, and
 * toString prints all four parts.
 */
package com.dravetix.location.net;

import java.io.Serializable;

import org.json.JSONObject;

public class ResponseBaseBean<T> implements Serializable {

    private ResponseHeadBean head;
    private JSONObject requestData;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    private T data;

    /**
     * Stays 0 until a caller records the call's duration with setUseTime.
     */
    private long useTime = 0;

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    /**
     * 接口使用时间
     */
    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public ResponseHeadBean getHead() {
        return head;
    }

    /**
     * Returns the raw type so calls can chain, and a chained getData then yields Object rather
     * than T.
     */
    public ResponseBaseBean setHead(ResponseHeadBean head) {
        this.head = head;
        return this;
    }

    @Override
    public String toString() {
        return "ResponseBaseBean{" +
                "head=" + head +
                ", useTime=" + useTime +
                ", data=" + data +
                ", requestData='" + requestData + '\'' +
                '}';
    }
}
