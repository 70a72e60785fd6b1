/*
 * Installs the app's push handling with initPush, pulls the custom-message listener out of
 * JPushManager by reflection, and feeds it raw messages: one of each kind, plus an unknown kind
 * and a null body. Two recording listeners stand in for screens, and the one added last takes
 * every call while it is present. The sharing kind goes to the EventBus instead. The final
 * assertion compares the full ordered call log, so any extra, missing or reordered call fails.
 */
package com.dravetix.location.util;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.bean.JPushBean;
import com.dravetix.location.bean.ReplyAskForFriendLocationMsg;
import com.dravetix.location.bean.RequestAskForFriendLocationMsg;
import com.dravetix.location.bean.SetSharingLocationMsg;
import com.dravetix.location.bean.gson.GsonUtil;
import com.gta.utils.thirdParty.jPush.JPushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;

/** The custom-message listener that initPush sets routes each kind to its handler; the dispatcher serves the top listener only. */
public class PushDispatchTest extends AppTestSupport {

    /**
     * Shared log written by both screen listeners and the EventBus subscriber, in arrival order.
     */
    private final List<String> calls = new ArrayList<>();

    /** A screen's listener that notes each call. */
    private JPushDispatcher.JPushListener screen(String name) {
        // Each entry records the listener's name, a tag for the method and the fields that method
        // reads, so the log shows which screen received which kind.
        return new JPushDispatcher.JPushListener() {
            @Override
            public void onPush(JPushBean bean) {
                calls.add(name + " reply " + bean.getOtherUserName() + " " + bean.getRequestStatus());
            }

            @Override
            public void onNotification(JPushBean bean) {
                calls.add(name + " request " + bean.getUserName() + " " + bean.getId());
            }

            @Override
            public void onRequestLocation(RequestAskForFriendLocationMsg msg) {
                calls.add(name + " ask " + msg.getFriendUserName() + " " + msg.getRequestCode());
            }

            @Override
            public void onReplyLocation(ReplyAskForFriendLocationMsg msg) {
                calls.add(name + " answer " + msg.getFriendUserName() + " " + msg.getAgreement());
            }
        };
    }

    @Subscribe
    public void onSharing(SetSharingLocationMsg msg) {
        calls.add("bus " + msg.getUserName());
    }

    @Test
    public void eachKindReachesItsHandlerOnTheTopScreen() throws Exception {
        PushInitializer.initPush(RuntimeEnvironment.getApplication());
        // The push client keeps the listener without a getter.
        Field field = JPushManager.class.getDeclaredField("customMessageListener");
        field.setAccessible(true);
        JPushManager.OnPushListener push = (JPushManager.OnPushListener) field.get(JPushManager.getInstance());
        JPushDispatcher.getInstance().addListener(screen("below"));
        JPushDispatcher.JPushListener top = screen("top");
        JPushDispatcher.getInstance().addListener(top);
        // Registering this test on the EventBus lets onSharing log the sharing kind, which no
        // screen listener receives.
        EventBus.getDefault().register(this);

        // friend_request goes to onNotification and friend_reply to onPush, so the log tags them
        // request and reply.
        push.onReceive("friend_request", 0, "{\"id\":5,\"userName\":\"a\"}", null);
        push.onReceive("friend_reply", 0, "{\"otherUserName\":\"b\",\"requestStatus\":\"DENIED\"}", null);
        push.onReceive("ask_location", 0, "{\"friendUserName\":\"c\",\"requestCode\":3}", null);
        push.onReceive("reply_location", 0, "{\"friendUserName\":\"d\",\"agreement\":true}", null);
        push.onReceive("sharing", 0, "{\"userName\":\"e\",\"shareLocation\":false}", null);
        // The unknown kind and the null body are expected to leave no trace in the log.
        push.onReceive("unknown", 0, "{\"userName\":\"f\"}", null);
        push.onReceive("friend_request", 0, null, null);
        // Each notify method calls the listener method of its own name.
        JPushBean bean = GsonUtil.fromJson("{\"id\":6,\"userName\":\"h\",\"otherUserName\":\"i\",\"requestStatus\":\"ACCEPT\"}", JPushBean.class);
        // Direct notify calls skip the push listener and, like pushes, reach the top screen alone.
        JPushDispatcher.getInstance().notifyNotification(bean);
        JPushDispatcher.getInstance().notifyPush(bean);
        // After the top listener is removed, the one added before it takes over, as the last
        // entry, below ask g 4, shows.
        JPushDispatcher.getInstance().removeListener(top);
        push.onReceive("ask_location", 0, "{\"friendUserName\":\"g\",\"requestCode\":4}", null);

        assertEquals(List.of("top request a 5", "top reply b DENIED", "top ask c 3", "top answer d true", "bus e",
                "top request h 6", "top reply i ACCEPT", "below ask g 4"), calls);
    }
}
