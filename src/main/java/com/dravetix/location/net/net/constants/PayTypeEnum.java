/*
 * Payment channel; only WXPAY_APP makes PayRemote hand the order to PayDao.
 */
package com.dravetix.location.net.net.constants;

/**
 * 支付方式
 */
public enum PayTypeEnum {
    ALIPAY_APP,
    WXPAY_APP
}
