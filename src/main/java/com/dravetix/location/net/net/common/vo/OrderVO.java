/*
 * Order status reply; only payStatus has a getter, holding PENDING, PAID, REFUNDED or CLOSED.
 */
package com.dravetix.location.net.net.common.vo;

import com.dravetix.location.net.net.constants.PayStatusEnum;

/**
 * 订单状态
 */
public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }
}
