/*
 * Request body that PayRemote.startPay builds from the chosen product's number, the pay type and a
 * phone; the enum goes out by its constant name, ALIPAY_APP or WXPAY_APP.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;
import com.dravetix.location.net.net.constants.PayTypeEnum;

/**
 * 确认订单
 */
public class ConfirmOrderDto extends BaseDto {
    /** 产品编号 */
    private String productNo;
    /** 支付方式 */
    private PayTypeEnum payType;
    /** 联系手机 */
    private String phone;

    public ConfirmOrderDto(String productNo, PayTypeEnum payType, String phone) {
        this.productNo = productNo;
        this.payType = payType;
        this.phone = phone;
    }
}
