/*
 * Order payment states carried by OrderVO and parsed from their constant names.
 */
package com.dravetix.location.net.net.constants;

/**
 * 订单支付状态
 */
public enum PayStatusEnum {
    PENDING,
    PAID,
    REFUNDED,
    CLOSED
}
