/*
 * Server reply to an order confirmation; PayDao reads payParams by its lowercase keys to fill a
 * WeChat payment request.
 */
package com.dravetix.location.net.net.common.vo;

import java.util.Map;

/**
 * 确认订单的结果：订单号和调起支付所需的参数。
 */
public class ConfirmOrderVO {
    private String orderNo;
    /** 微信支付参数：partnerid、prepayid、package、noncestr、timestamp、sign */
    private Map<String, String> payParams;

    public String getOrderNo() {
        return orderNo;
    }

    public Map<String, String> getPayParams() {
        return payParams;
    }
}
