/*
 * Event object wrapping a DataResponse whose Boolean payload answers whether a city is free; the
 * response is given at construction and can be replaced.
 */
package com.dravetix.location.bean.eventbus;

import com.dravetix.location.net.net.DataResponse;

public class IsCityFreeEvent {

    private DataResponse<Boolean> cityFree;

    public IsCityFreeEvent(DataResponse<Boolean> cityFree) {
        this.cityFree = cityFree;
    }

    public DataResponse<Boolean> getCityFree() {
        return cityFree;
    }

    public void setCityFree(DataResponse<Boolean> cityFree) {
        this.cityFree = cityFree;
    }
}
