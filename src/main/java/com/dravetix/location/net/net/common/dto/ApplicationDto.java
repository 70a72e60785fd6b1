/*
 * Body for newDeviceUser. The no-argument constructor leaves the inherited application field null.
 */
package com.dravetix.location.net.net.common.dto;

import com.dravetix.location.net.net.BaseDto;

/**
 * 新建设备用户
 * */
public class ApplicationDto extends BaseDto {
    public ApplicationDto() {
    }

    public ApplicationDto(String application) {
        this.application = application;
    }
}
