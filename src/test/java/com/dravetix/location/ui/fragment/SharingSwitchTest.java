/*
 * Checks the settings' sharing switch against the server's own record, read through
 * isUserLocationShared. Also checks that a friend's open LocationActivity hears of sharing being
 * turned off through the push path, rather than through a directly posted event.
 */
package com.dravetix.location.ui.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.net.net.common.dto.IsUserLocationSharedDto;
import com.dravetix.location.net.net.common.dto.SetSharingLocationDto;
import com.dravetix.location.net.net.common.vo.LoginVO;
import com.dravetix.location.ui.activity.LocationActivity;
import com.dravetix.location.ui.activity.SettingActivity;
import com.dravetix.location.util.PushInitializer;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The location sharing switch in the settings, and the friend who is viewing the location. */
public class SharingSwitchTest extends AppTestSupport {

    /**
     * Asks the server directly, bypassing the screen, so each assertion checks what was stored.
     */
    private static boolean shared(String user) {
        return api().isUserLocationShared(new IsUserLocationSharedDto(user)).getData();
    }

    @Test
    public void switchShowsServerStateAndConfirmsOff() {
        String me = newPhone();
        loginAs(me);
        // Sharing is turned off on the server before the screen opens, so the first text proves
        // the screen reads the stored state instead of assuming the default.
        api().setShareMyLocation(new SetSharingLocationDto(false));
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        TextView state = activity.findViewById(R.id.tvTrackSwitchDescribe);
        waitFor(() -> "（位置拒绝查看）".equals(state.getText().toString()));

        // Turning sharing on goes straight through with no dialog; turning it off, below, asks
        // first.
        activity.findViewById(R.id.ivTrackSwitch).performClick();
        waitFor(() -> "（位置可被查看）".equals(state.getText().toString()));
        assertTrue(shared(me));

        activity.findViewById(R.id.ivTrackSwitch).performClick();
        assertEquals("关闭开放位置后，你的好友将不能查看你的位置信息", dialogText());
        // The secondary button cancels, and the server still reports sharing on.
        clickInDialog(R.id.tv_secondary);
        assertTrue(shared(me));
        activity.findViewById(R.id.ivTrackSwitch).performClick();
        clickInDialog(R.id.tv_primary);
        waitFor(() -> "（位置拒绝查看）".equals(state.getText().toString()));
        assertFalse(shared(me));
    }

    /** Settings left before the sharing state arrives drop the answer. */
    @Test
    public void leftSettingsDropTheSharingState() throws Exception {
        loginAs(newPhone());
        answerAfter(SettingFragment.class, () -> Robolectric.buildActivity(SettingActivity.class).setup().pause().stop().destroy());
    }

    @Test
    public void viewingFriendIsToldByPush() {
        String owner = newPhone();
        LoginVO ownerLogin = loginAs(owner);
        String viewer = newPhone();
        makeFriends(owner, viewer);
        PushInitializer.initPush(RuntimeEnvironment.getApplication());
        LocationActivity viewing = Robolectric.buildActivity(LocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("extra_bean", owner)).setup().get();

        // signedBy ties the request to ownerLogin. The backend in this program pushes a sharing
        // message to each friend when share goes false, and that push is what the viewer's screen
        // has to receive.
        assertTrue(api().setShareMyLocation(signedBy(ownerLogin, () -> new SetSharingLocationDto(false))).success());
        waitFor(() -> (owner + " 关闭了开放位置，您不能再查看该好友的位置信息。").equals(dialogText()));
        clickInDialog(R.id.tv_primary);
        assertTrue(viewing.isFinishing());
    }
}
