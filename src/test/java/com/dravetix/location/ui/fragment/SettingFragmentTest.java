/*
 * Opens SettingActivity in Robolectric for a freshly logged-in user and checks each action.
 * Logging out wipes the cached credentials, point and save time. Deleting the account asks for a
 * password, which is checked first for emptiness and then by the server. The customer-service QQ
 * entry either toasts or starts a chat intent, depending on whether anything resolves it. The
 * remaining entries start their screens with the right type extra.
 */
package com.dravetix.location.ui.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.cache.LocationCache;
import com.dravetix.location.dialog.PasswordDialog;
import com.dravetix.location.net.net.CacheUtils;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;
import com.dravetix.location.ui.activity.AboutActivity;
import com.dravetix.location.ui.activity.FeedbackActivity;
import com.dravetix.location.ui.activity.LoginActivity;
import com.dravetix.location.ui.activity.PayActivity;
import com.dravetix.location.ui.activity.ProtocolActivity;
import com.dravetix.location.ui.activity.SettingActivity;
import com.dravetix.location.ui.activity.ShareActivity;
import com.dravetix.location.util.AppUtils;
import com.dravetix.location.util.SharePreferenceUtils;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out, delete the account, customer-service QQ and the settings entries. */
public class SettingFragmentTest extends AppTestSupport {

    /** Logs in as a new user and opens the settings once the sharing state has been read. */
    private static SettingActivity openSettings(String phone) {
        loginAs(phone);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        TextView sharing = activity.findViewById(R.id.tvTrackSwitchDescribe);
        // Waiting for this text means the sharing state has come back from the server; a new
        // account starts shared, so the shared wording is expected.
        waitFor(() -> "（位置可被查看）".equals(sharing.getText().toString()));
        return activity;
    }

    private static String nextScreen(SettingActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logoutClearsCredentialsAndPoint() {
        SettingActivity activity = openSettings(newPhone());
        LocationCache point = new LocationCache(activity);
        point.setLatitude(31.2304);
        point.setLongitude(121.4737);
        // A point and a save time are planted first, so the assertions below show that logout
        // removed them rather than that they were never there.
        SharePreferenceUtils.put("save_time", 1L);

        activity.findViewById(R.id.tvLogout).performClick();
        assertEquals("确定退出登录？", dialogText());
        clickInDialog(R.id.tv_primary);
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertEquals(0, point.getLatitude(), 0);
        // The default -1 coming back shows that save_time no longer holds the 1 stored above.
        assertEquals(-1L, (long) SharePreferenceUtils.get("save_time", -1L));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void deleteAccountNeedsTheRightPassword() {
        String phone = newPhone();
        SettingActivity activity = openSettings(phone);
        activity.findViewById(R.id.deleteAccount).performClick();
        // The first dialog's primary button leads on to the PasswordDialog, whose etName field
        // takes the password.
        clickInDialog(R.id.tv_primary);
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.etName);

        dialog.findViewById(R.id.tvConfirm).performClick();
        // The empty-password toast is asserted at once, while the wrong password needs waitFor,
        // since that verdict comes back from the server.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        password.setText("wrong1");
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // abc123 must be the password the account was created with, as the last line shows by
        // failing to log in with it once the account is gone.
        password.setText("abc123");
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), nextScreen(activity));
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertFalse(api().login(new RegisterUserDto(phone, "abc123")).success());
    }

    @Test
    public void customerServiceQqOpensChatOrToasts() {
        SettingActivity activity = openSettings(newPhone());
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that nothing resolves, which is how QQ appears absent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.tvCustomerServiceQQ).performClick();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

        Uri chat = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + AppUtils.getMetaDataString("CUSTOMER_SERVICE_QQ"));
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        // The ResolveInfo is registered for exactly the chat intent the app builds, with the
        // number from the CUSTOMER_SERVICE_QQ meta-data, so the second click's intent now
        // resolves.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, chat), qq);
        activity.findViewById(R.id.tvCustomerServiceQQ).performClick();
        assertEquals(chat, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void entriesOpenTheirScreens() {
        SettingActivity activity = openSettings(newPhone());
        // entry → screen, agreement page type
        Object[][] entries = {{R.id.cvMember, PayActivity.class, 0}, {R.id.protocolRelative, ProtocolActivity.class, 1},
                {R.id.privacy_policy, ProtocolActivity.class, 2}, {R.id.feedback, FeedbackActivity.class, 0},
                {R.id.aboutRelative, AboutActivity.class, 0}, {R.id.share, ShareActivity.class, 0}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            // Each click's intent is taken off the queue here, so the next row sees only the
            // intent its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            // 0 is both the default and the expected type for entries without an agreement page,
            // so those rows only show that no other type was set.
            assertEquals(entry[2], started.getIntExtra("type", 0));
        }
    }
}
