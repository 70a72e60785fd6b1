/*
 * Drives the login screen under Robolectric by typing into its account and password fields and
 * clicking the login button. It reads the outcome from the latest toast, the next started intent
 * and what CacheUtils stored. Each test gets a fresh screen from the field initializer, and each
 * account comes from newPhone, so runs do not share users on the backend reached through api().
 */
package com.dravetix.location.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.MainActivity;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;
import com.dravetix.location.util.SharePreferenceUtils;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, its checks in order, the offline toast and the register link. */
public class LoginActivityTest extends AppTestSupport {

    /**
     * JUnit creates a new test instance for each test, so every test starts with an unused, fully
     * set up screen.
     */
    private final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

    /**
     * Both fields are set before every click, so each call replaces all earlier input. Local check
     * failures toast during the click itself, while server replies arrive later and need waitFor.
     */
    private void login(String name, String password) {
        ((EditText) activity.findViewById(R.id.account_edt)).setText(name);
        ((EditText) activity.findViewById(R.id.pwd_edt)).setText(password);
        activity.findViewById(R.id.ivLogin).performClick();
    }

    @Test
    public void wrongPairShowsServerMessageThenGoodPairOpensHome() {
        String phone = newPhone();
        // The user is registered directly through the API, so this test exercises only the login
        // path.
        api().register(new RegisterUserDto(phone, "abc123"));

        login(phone, "abc999");
        // This pair passes every local check and reaches the server, whose reply is asynchronous,
        // hence the polling. After the refusal the password field is emptied and the screen stays
        // open.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) activity.findViewById(R.id.pwd_edt)).getText().toString());
        assertFalse(activity.isFinishing());

        // The spaces around the phone check that the account is trimmed before it is sent, because
        // the cached user name below equals the bare phone.
        login(" " + phone + " ", "abc123");
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful login caches two things: the server's login data (user name and token) and
        // the typed credentials, with the password kept as entered.
        assertEquals(phone, CacheUtils.getLoginData().getUserName());
        assertNotNull(CacheUtils.getLoginData().getToken());
        assertEquals(phone, CacheUtils.getUserPassword().getUserName());
        assertEquals("abc123", CacheUtils.getUserPassword().getPassword());
    }

    /** Each pair also fails every later check, so only the first failing check may answer. */
    @Test
    public void checksAnswerInOrder() {
        String phone = newPhone();
        // Rows are name, password and expected message. In the row "12345" and "ab_1", the name is
        // too short, the password is too short and it holds an underscore; only the name-length
        // message may appear. The 17-character password gets the too-long message. A seven-digit
        // name fails as a non-phone, and a real phone with "abc_12" fails only on the underscore.
        Object[][] cases = {
                {"", "", R.string.username_not_null},
                {"12345", "", R.string.password_not_null},
                {"12345", "ab_1", R.string.username_length_not_short_six},
                {"1234567", "ab_1", R.string.password_length_not_short_six},
                {"1234567", "abcdefgh_12345678", R.string.confirm_password_length_not_long_32},
                {"1234567", "abc_12", R.string.username_only_input_phone_number},
                {phone, "abc_12", R.string.password_only_input_char_and_number},
        };
        for (Object[] c : cases) {
            login((String) c[0], (String) c[1]);
            // The toast is compared right after the click because these checks never reach the
            // network.
            assertEquals(activity.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void offlineShowsToast() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi entry is installed as the active network, so the connectivity check
        // fails before any request and the toast appears at once.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        login(newPhone(), "abc123");
        assertEquals("请链接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerLinkFollowsSmsFlag() {
        // With the flag unset, the link opens plain registration. Storing true under
        // "need_sms_verification_code" makes the same screen open the SMS variant without being
        // recreated, so the flag is read on every click.
        activity.findViewById(R.id.tvNowLogin).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharePreferenceUtils.put("need_sms_verification_code", true);
        activity.findViewById(R.id.tvNowLogin).performClick();
        assertEquals(RegisterSmsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
