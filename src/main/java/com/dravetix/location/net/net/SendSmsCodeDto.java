/*
 * Request body carrying only the phone number beside BaseDto's fields.
 */
package com.dravetix.location.net.net;

/**
 * 发送注册短信验证码
 */
public class SendSmsCodeDto extends BaseDto {
    private String phone;

    public SendSmsCodeDto(String phone) {
        this.phone = phone;
    }
}
