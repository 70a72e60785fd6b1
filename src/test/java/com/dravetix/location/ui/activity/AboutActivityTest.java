/*
 * Opens AboutActivity and checks its title, app name, version line and the QQ line built from the
 * CUSTOMER_SERVICE_QQ meta-data. It then shows that blank or absent meta-data hides the QQ line.
 */
package com.dravetix.location.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravetix.location.AppTestSupport;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Name, version and the customer-service QQ line. */
public class AboutActivityTest extends AppTestSupport {

    private static String text(AboutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNameVersionAndConfiguredQq() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("关于我们", text(activity, R.id.toolbar_title));
        assertEquals("好友定位", text(activity, R.id.tvName));
        assertEquals("版本：V1.0", text(activity, R.id.tvVersionName));
        assertEquals("客服QQ：10000", text(activity, R.id.tvQQ));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvQQ).getVisibility());

        // Blank, then missing meta-data hides the line.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Robolectric's stored package info is changed in place, so each activity built after this
        // reads the edited meta-data.
        Bundle metaData = shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // A single space counts as blank, so the line is hidden just as when the key is gone.
        metaData.putString("CUSTOMER_SERVICE_QQ", " ");
        assertEquals(View.GONE, Robolectric.setupActivity(AboutActivity.class).findViewById(R.id.tvQQ).getVisibility());
        metaData.remove("CUSTOMER_SERVICE_QQ");
        // Each check builds a fresh activity, since the meta-data is read when the screen is set
        // up.
        assertEquals(View.GONE, Robolectric.setupActivity(AboutActivity.class).findViewById(R.id.tvQQ).getVisibility());
    }
}
