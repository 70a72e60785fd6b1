/*
 * Request body naming a city, sent with the package name and token from BaseDto.
 */
package com.dravetix.location.net.net;

/**
 * 判断是否为付费城市
 */
public class IsCityFreeDto extends BaseDto {
    private String cityName;

    public IsCityFreeDto(String cityName) {
        this.cityName = cityName;
    }
}
