/*
 * Immutable wrapper, set once in the constructor, that lets an ApiResponse travel as its own event
 * type.
 */
package com.dravetix.location.bean.eventbus;

import com.dravetix.location.net.net.ApiResponse;

/**
 * Wraps the send-code response as given.
 */
public class SendSmsCodeEvent {
    private ApiResponse apiResponse;

    public SendSmsCodeEvent(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }
}
