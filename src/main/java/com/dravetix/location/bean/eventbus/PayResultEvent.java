/*
 * Built by chained setters that return this; success starts false, so an event given only
 * setResult reads as a failure carrying that text.
 */
package com.dravetix.location.bean.eventbus;

/**
 * The final state of an order; result is the text shown when it did not succeed.
 */
public class PayResultEvent {
    private boolean success;
    private String result;

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public PayResultEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }
}
