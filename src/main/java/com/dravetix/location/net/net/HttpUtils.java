/*
 * Lazily builds one Retrofit client that uses the app's shared Gson as its converter and turns
 * every service method not returning Call into a blocking request. Service methods therefore
 * belong on a background thread, as PayRemote runs them through AppExecutors, and callers branch
 * on success() instead of catching exceptions.
 */
package com.dravetix.location.net.net;

import com.dravetix.location.bean.gson.GsonUtil;
import com.dravetix.location.util.AppUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the manifest's SERVER_URL. Service methods that do not return a Call run at once on
 * the calling thread and return the body; a network or HTTP failure returns a response with code
 * -1 and no data instead.
 */
public class HttpUtils {
    private static HttpUtils instance;
    private final Retrofit retrofit;

    private HttpUtils() {
        // Retrofit's builder throws if the meta-data value is missing or its path does not end in
        // a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.getMetaDataString("SERVER_URL"))
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson()))
                .addCallAdapterFactory(new SyncCallAdapterFactory())
                .build();
    }

    /**
     * synchronized so that two threads racing on the first call build only one client.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * Returns a new proxy over the shared client each time, so callers can fetch one per request.
     */
    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }

    private static class SyncCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // For DataResponse<List<ProductVO>> the raw type is DataResponse, which decides the
            // failure object below.
            Class<?> rawType = getRawType(returnType);
            // Call is left to Retrofit's own adapter.
            if (rawType == Call.class) {
                // Returning null tells Retrofit to try the next factory, so Call methods keep
                // their built-in behaviour.
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    // The full declared type, e.g. DataResponse<ConfirmOrderVO>, is what the Gson
                    // converter parses the body into.
                    return returnType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    try {
                        // Blocks until the reply arrives or the connection fails.
                        Response<Object> response = call.execute();
                        // A non-2xx status or an empty body falls through to the failure reply, as
                        // an IOException does.
                        if (response.isSuccessful() && response.body() != null) {
                            return response.body();
                        }
                    } catch (IOException e) {
                        // Only IOException is caught; an unchecked exception thrown while parsing
                        // the body propagates to the caller.
                        e.printStackTrace();
                    }
                    // Matching the declared raw type lets a DataResponse method receive a
                    // DataResponse, with null data, while every other type receives a plain
                    // ApiResponse.
                    ApiResponse failure = rawType == DataResponse.class ? new DataResponse<>() : new ApiResponse();
                    // The fields are set directly because this class shares ApiResponse's package,
                    // and -1 keeps success() false.
                    failure.code = -1;
                    failure.message = "网络异常，请稍后重试";
                    return failure;
                }
            };
        }
    }
}
