/*
 * Opens the protocol screen with the intent extra "type" and checks several things: the toolbar
 * title, the asset page loaded into its WebView, the bridge registered under "DuanZiObject", and
 * the checkbox that gates the OK button. Type 1 gives the user agreement and type 2 the privacy
 * policy.
 */
package com.dravetix.location.ui.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravetix.location.AppTestSupport;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user agreement and privacy policy pages. */
public class ProtocolActivityTest extends AppTestSupport {

    private static ProtocolActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("type", type);
        // setup drives the activity to resumed, so the WebView has already been given its URL when
        // this returns.
        return Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
    }

    private static String title(ProtocolActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** The page's address: the asset it names must exist, and its script reads the bridge. */
    private static String page(ProtocolActivity activity) throws Exception {
        // The WebView shadow records the last loadUrl argument instead of rendering it. Removing
        // the asset prefix leaves a path that AssetManager.open accepts, and opening it fails if
        // the page is missing.
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        String asset = url.replace("file:///android_asset/", "");
        try (InputStream in = activity.getAssets().open(asset)) {
            // The page text must call the bridge's getKeFuQQ, which ties the asset to the
            // interface checked below. InputStream.readAllBytes needs Java 9 or later on the test
            // JVM.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("DuanZiObject.getKeFuQQ()"));
        }
        return asset;
    }

    @Test
    public void showsPagesWithBridgeAndBoxEnablesOk() throws Exception {
        ProtocolActivity agreement = open(1);
        assertEquals("用户协议", title(agreement));
        assertEquals("user_agreement.html", page(agreement));
        // The bridge is fetched from the shadow by the name the screen registered, and its getters
        // are called directly, as the page script would call them.
        ProtocolActivity.JsInterface bridge = (ProtocolActivity.JsInterface)
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getJavascriptInterface("DuanZiObject");
        assertEquals("好友定位", bridge.getAppName());
        assertEquals("示例科技有限公司", bridge.getCompanyName());
        assertEquals("10000", bridge.getKeFuQQ());

        Button ok = agreement.findViewById(R.id.bt_ok);
        CheckBox box = agreement.findViewById(R.id.cbProtocol);
        // OK starts disabled and follows the checkbox both ways, so unticking disables it again.
        // Clicking it while enabled finishes the screen.
        assertFalse(ok.isEnabled());
        box.setChecked(true);
        assertTrue(ok.isEnabled());
        box.setChecked(false);
        assertFalse(ok.isEnabled());
        box.setChecked(true);
        ok.performClick();
        assertTrue(agreement.isFinishing());

        ProtocolActivity privacy = open(2);
        assertEquals("隐私政策", title(privacy));
        assertEquals("privacy_policy.html", page(privacy));
    }
}
