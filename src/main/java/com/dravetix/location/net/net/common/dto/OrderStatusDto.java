/*
 * Body for orderStatus. It carries the public orderNo given to the constructor.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 查询订单状态
 * */
public class OrderStatusDto extends BaseDto {
    /** 订单号 */
    public String orderNo;

    public OrderStatusDto(String orderNo) {
        this.orderNo = orderNo;
    }
}
