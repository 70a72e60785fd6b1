// Stands in for the Baidu map SDK (not served).
package com.baidu.mapapi.search.share;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes share links locally and reports them to the listener on the main thread.
 */
public class ShareUrlSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetShareUrlResultListener listener;

    private ShareUrlSearch() {
    }

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    /**
     * Reports a marker link for the option's point, with its name as title and snippet as content.
     */
    public void requestLocationShareUrl(LocationShareURLOption option) {
        String url = "http://api.map.baidu.com/marker?location=" + option.location.latitude + ","
                + option.location.longitude + "&title=" + encode(option.name)
                + "&content=" + encode(option.snippet) + "&output=html";
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetLocationShareUrlResult(new ShareUrlResult(url));
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
