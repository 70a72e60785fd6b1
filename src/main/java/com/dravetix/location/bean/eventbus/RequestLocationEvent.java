/*
 * Filled by setters; success() tests code == 0 and code starts at 0, so an event never given
 * setCode reads as success.
 */
package com.dravetix.location.bean.eventbus;

/**
 * The answer to a location request sent from the friend list.
 */
public class RequestLocationEvent {
    private int code;
    private String message;

    public boolean success() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
