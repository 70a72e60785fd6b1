// Stand-in for the JPush client wrapper (com.gta.utils.thirdParty.jPush, not served): while push is
// enabled with an alias, polls the backend replacement's push queue (GET <base>/push?alias=NAME)
// about once a second and hands each message to the custom-message listener on the main thread.
package com.gta.utils.thirdParty.jPush;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dravetix.ad.util.HttpFetcher;
import com.dravetix.location.util.AppUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushManager {
    private static final String TAG = "JPushManager";
    private static final JPushManager INSTANCE = new JPushManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String baseUrl;
    private String alias;
    private boolean enabled;
    private String pollingAlias;
    private volatile Thread poller;
    private volatile OnPushListener customMessageListener;

    public interface OnPushListener {
        void onReceive(String title, int customNow, String msg, String extra);
    }

    public static JPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * The queue's address: the system property push.server.url, else the manifest's SERVER_URL.
     */
    public void init() {
        baseUrl = System.getProperty("push.server.url", AppUtils.getMetaDataString("SERVER_URL"));
    }

    public synchronized void setAlias(String alias) {
        this.alias = alias;
        update();
    }

    public synchronized void setPushEnabled(boolean enabled) {
        this.enabled = enabled;
        update();
    }

    /**
     * The queue carries custom messages only, so no notification reaches this listener.
     */
    public void setNotificationListener(OnPushListener listener) {
    }

    public void setCustomMessageListener(OnPushListener listener) {
        customMessageListener = listener;
    }

    /**
     * Starts a poller for the current alias, or stops the running one when push is disabled or the
     * alias is cleared or changed.
     */
    private void update() {
        String name = enabled && !TextUtils.isEmpty(alias) ? alias : null;
        if (TextUtils.equals(name, pollingAlias)) {
            return;
        }
        pollingAlias = name;
        poller = name == null ? null : new Thread(() -> poll(name), "push-poll");
        if (poller != null) {
            poller.setDaemon(true);
            poller.start();
        }
    }

    private void poll(String name) {
        Thread self = Thread.currentThread();
        while (poller == self) {
            try {
                String url = URI.create(baseUrl).resolve("/push?alias=" + URLEncoder.encode(name, "UTF-8")).toString();
                JSONArray messages = new JSONArray(HttpFetcher.fetch(url));
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    String title = message.getString("title");
                    String msg = message.getString("msg");
                    mainHandler.post(() -> {
                        if (customMessageListener != null) {
                            customMessageListener.onReceive(title, 0, msg, null);
                        }
                    });
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "push poll failed: " + e);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
