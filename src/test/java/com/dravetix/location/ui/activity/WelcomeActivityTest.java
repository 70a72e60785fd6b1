/*
 * Drives the welcome screen through Robolectric. Each routing case opens the screen, taps agree in
 * the consent dialog and reads the class of the next started activity. The state stored before
 * opening decides the target: a real login from loginAs, a saved pair that no loginAs created, or
 * nothing. The is_read_protocol preference records the consent. Location permissions are granted
 * before every case, so each one starts from a device that already allows locating.
 */
package com.dravetix.location.ui.activity;

import android.Manifest;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.MainActivity;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.util.SharePreferenceUtils;
import com.xingji.shanghaizhuoran.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.SharedBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start routes by consent, config and the saved login. */
public class WelcomeActivityTest extends AppTestSupport {

    /**
     * Runs before each case and grants on the application shadow, so the activity holds coarse and
     * fine location from its first start.
     */
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Opens the screen, agrees in the consent dialog and returns the screen it routes to. */
    private String agreeAndRoute() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPrimary).performClick();
        // Routing follows asynchronous work, so this polls until some activity has been started;
        // peek leaves it queued for the read below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The agree tap must also have stored the consent flag, which defaults to false when
        // absent.
        assertTrue((Boolean) SharePreferenceUtils.get("is_read_protocol", false));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutSavedLoginOpensLogin() {
        assertEquals(LoginActivity.class.getName(), agreeAndRoute());
    }

    @Test
    public void goodSavedLoginOpensHome() {
        String phone = newPhone();
        loginAs(phone);
        assertEquals(MainActivity.class.getName(), agreeAndRoute());
        // The home route also restores the saved login: the cached login data carries the phone
        // given to loginAs.
        assertEquals(phone, CacheUtils.getLoginData().getUserName());
    }

    @Test
    public void badSavedLoginOpensLogin() {
        // The stored pair was never set up by loginAs, so the automatic login is expected to fail
        // and route to the login screen.
        CacheUtils.setUserNamePassword(newPhone(), "wrong1");
        assertEquals(LoginActivity.class.getName(), agreeAndRoute());
    }

    @Test
    public void disagreeCloses() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecondary).performClick();
        // The dialog's secondary button declines, and declining finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configFailureShowsToast() {
        // Consent is stored first so the screen skips the dialog; stopping the shared backend then
        // makes its config request fail, which must end in the network toast.
        SharePreferenceUtils.put("is_read_protocol", true);
        SharedBackend.stop();
        Robolectric.setupActivity(WelcomeActivity.class);
        waitFor(() -> "网络未打开，请打开网络重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
