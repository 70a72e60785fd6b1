/*
 * Request body for registering with a texted code; all four fields are set once in the constructor
 * and sent beside BaseDto's package name and token.
 */
package com.dravetix.location.net.net;

/**
 * 使用短信验证码注册
 */
public class RegisterBySmsCodeDto extends BaseDto {
    private String userName;
    private String password;
    private String phone;
    /** 短信验证码 */
    private String smsCode;

    public RegisterBySmsCodeDto(String userName, String password, String phone, String smsCode) {
        this.userName = userName;
        this.password = password;
        this.phone = phone;
        this.smsCode = smsCode;
    }
}
