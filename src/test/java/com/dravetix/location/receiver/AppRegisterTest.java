/*
 * Checks that the manifest registers AppRegister for WeChat's refresh action and that receiving
 * the broadcast registers the app. The result is judged from log lines whose tags start with
 * "MicroMsg.".
 */
package com.dravetix.location.receiver;

import android.app.Application;
import android.content.Intent;

import com.dravetix.location.AppTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's refresh broadcast reaches AppRegister, which registers the app with WeChat. */
public class AppRegisterTest extends AppTestSupport {

    @Test
    public void wechatRefreshRegistersTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Checked first, so a missing manifest entry fails here rather than as absent log lines.
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).stream()
                .anyMatch(receiver -> receiver instanceof AppRegister));
        app.sendBroadcast(refresh);
        // Delivery runs on the main looper, which must idle before the receiver has run.
        shadowOf(getMainLooper()).idle();
        List<String> wechat = ShadowLog.getLogs().stream().filter(log -> log.tag.startsWith("MicroMsg."))
                .map(log -> log.msg).toList();
        assertTrue(wechat.stream().anyMatch(msg -> msg.contains("appId = YOUR_WECHAT_APP_ID")));
        assertTrue(wechat.stream().anyMatch(msg -> msg.startsWith("register app")));
    }
}
