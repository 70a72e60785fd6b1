/*
 * Built by chaining setters that each return this, e.g. new
 * PayEvent().setSucceed(true).setOrderNo(no). Unset fields stay false or null, so a failure event
 * has no order number and a success event has no message.
 */
package com.dravetix.location.bean.eventbus;

/**
 * The outcome of starting a payment: succeed with the order number, or the failure message.
 */
public class PayEvent {
    private boolean succeed;
    private String orderNo;
    private String msg;

    public boolean isSucceed() {
        return succeed;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMsg() {
        return msg;
    }

    public PayEvent setSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }

    public PayEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public PayEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
