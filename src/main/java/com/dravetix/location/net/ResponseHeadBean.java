/*
 * Holds a response head's result code and message, both as strings. The setters return this for
 * chaining, and toString quotes both values.
 */
package com.dravetix.location.net;

public class ResponseHeadBean {

    private String resultCode;

    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public ResponseHeadBean setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ResponseHeadBean setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
        return this;
    }

    @Override
    public String toString() {
        return "ResponseHeadBean{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }
}
