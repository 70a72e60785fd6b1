/*
 * Starts the push client, ties it to the logged-in account and routes incoming messages. Push is
 * enabled first, then turned off again with the alias cleared when the cached user name is empty.
 * Custom messages are routed by their title string: friend and location titles are parsed with
 * GsonUtil into bean types and passed to JPushDispatcher's top listener, while sharing messages
 * are posted on the default EventBus.
 */
package com.dravetix.location.util;

import android.content.Context;
import android.text.TextUtils;

import com.gta.utils.thirdParty.jPush.JPushManager;
import com.dravetix.location.bean.JPushBean;
import com.dravetix.location.bean.ReplyAskForFriendLocationMsg;
import com.dravetix.location.bean.RequestAskForFriendLocationMsg;
import com.dravetix.location.bean.SetSharingLocationMsg;
import com.dravetix.location.bean.gson.GsonUtil;
import com.dravetix.location.net.net.CacheUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInitializer {

    public static void initPush(Context context) {
        JPushManager.getInstance().init();

        setPushEnabled(true);

        // 登录过了才设置别名
        String alias = CacheUtils.getUserPassword().getUserName();
        if (!TextUtils.isEmpty(alias)) {    // 账号别名
            JPushManager.getInstance().setAlias(alias);    // 设置账号
        } else {
            // A null alias clears any alias set earlier, and push is then switched off.
            JPushManager.getInstance().setAlias((String) null);
            setPushEnabled(false);
        }

        // 通知栏显示
        JPushManager.getInstance().setNotificationListener(new JPushManager.OnPushListener() {
            @Override
            public void onReceive(String title, int customNow, String msg, String extra) {
                // 推送过来的通知
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    long sendType = jsonObject.getLong("sendType");  // 推送类型
                    String detailId = jsonObject.getString("detailId");  // 详情id
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 接收自定义信息
        JPushManager.getInstance().setCustomMessageListener(new JPushManager.OnPushListener() {
            @Override
            public void onReceive(String title, int customNow, String msg, String extra) {
                // Null bodies are ignored, and titles other than the five below get no action.
                if (msg != null) {
                    try {
                        // friend_request goes to the listener's onNotification and friend_reply to
                        // onPush, both parsed as JPushBean.
                        if ("friend_request".equals(title)) {
                            JPushDispatcher.getInstance().notifyNotification(GsonUtil.fromJson(msg, JPushBean.class));
                        } else if ("friend_reply".equals(title)) {
                            JPushDispatcher.getInstance().notifyPush(GsonUtil.fromJson(msg, JPushBean.class));
                        } else if ("ask_location".equals(title)) {
                            JPushDispatcher.getInstance().notifyRequestLocation(GsonUtil.fromJson(msg, RequestAskForFriendLocationMsg.class));
                        } else if ("reply_location".equals(title)) {
                            JPushDispatcher.getInstance().notifyReplyLocation(GsonUtil.fromJson(msg, ReplyAskForFriendLocationMsg.class));
                        } else if ("sharing".equals(title)) {
                            EventBus.getDefault().post(GsonUtil.fromJson(msg, SetSharingLocationMsg.class));
                        }
                    } catch (Exception e) {
                        // Parse errors and exceptions from listeners or EventBus subscribers are
                        // caught here and only logged.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 设置是否启用推送，未登录时关闭推送
     */
    public static void setPushEnabled(boolean enabled) {
        JPushManager.getInstance().setPushEnabled(enabled);
    }

}
