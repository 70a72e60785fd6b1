/*
 * Clicks the entry screen's two links. Register starts the registration screen directly. Login is
 * started for a result, and a result code of 1001 from it makes the entry screen open MainActivity
 * and finish.
 */
package com.dravetix.location.ui.activity;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.MainActivity;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry screen's login and register entries. */
public class SelectActivityTest extends AppTestSupport {

    @Test
    public void entriesOpenLoginAndRegister() {
        SelectActivity activity = Robolectric.setupActivity(SelectActivity.class);
        activity.findViewById(R.id.tvRegister).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tvLogin).performClick();
        // getNextStartedActivityForResult returns only launches made for a result, so this also
        // proves that login is started that way.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen's result 1001 leads home.
        shadowOf(activity).receiveResult(login.intent, 1001, null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
