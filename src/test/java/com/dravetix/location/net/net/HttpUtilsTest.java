/*
 * Shows that HttpUtils' call adapter turns connection and HTTP failures into a response with code
 * -1 instead of an exception, both for data-carrying responses and for plain ones.
 */
package com.dravetix.location.net.net;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;
import com.dravetix.location.net.net.common.vo.LoginVO;

import org.junit.Test;

import backend.SharedBackend;
import retrofit2.http.Body;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The call adapter turns a failed call into a failure response instead of throwing. */
public class HttpUtilsTest extends AppTestSupport {

    /** A path the backend does not serve (HTTP 404). */
    interface Missing {
        @POST("/missing")
        DataResponse<String> data(@Body BaseDto dto);

        @POST("/missing")
        ApiResponse plain(@Body BaseDto dto);
    }

    private static void assertFailure(ApiResponse response) {
        assertEquals(-1, response.getCode());
        assertFalse(response.success());
    }

    @Test
    public void stoppedBackendGivesFailureResponse() {
        // The next get() starts a new server, so only this test sees the backend down.
        SharedBackend.stop();
        DataResponse<LoginVO> response = api().login(new RegisterUserDto(newPhone(), "abc123"));
        assertFailure(response);
        assertNull(response.getData());
    }

    @Test
    public void httpErrorGivesFailureResponse() {
        // Any interface can be served through HttpUtils, so this one targets a path with no
        // handler.
        Missing service = HttpUtils.getInstance().getService(Missing.class);
        DataResponse<String> data = service.data(new BaseDto());
        assertFailure(data);
        assertNull(data.getData());
        ApiResponse plain = service.plain(new BaseDto());
        assertFailure(plain);
        // The plain method gets an ApiResponse itself, matching its declared type, and not a
        // DataResponse.
        assertEquals(ApiResponse.class, plain.getClass());
    }
}
