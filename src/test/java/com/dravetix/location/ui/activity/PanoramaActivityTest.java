/*
 * Opens the panorama screen with a fixed LatLng and a fresh phone in its intent. It checks how the
 * panorama view and the toast react when the panorama cannot load and when there is no network at
 * all.
 */
package com.dravetix.location.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.dravetix.location.AppTestSupport;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The panorama SDK refuses without a key, so loading fails; offline nothing loads. */
public class PanoramaActivityTest extends AppTestSupport {

    private static View openPanorama() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanoramaActivity.class)
                .putExtra("latLng", new LatLng(31.2304, 121.4737)).putExtra("phone", newPhone());
        // setup runs create, start and resume, so any connectivity check or load started in those
        // callbacks has already begun when the view is returned.
        return Robolectric.buildActivity(PanoramaActivity.class, intent).setup().get().findViewById(R.id.panorama);
    }

    @Test
    public void refusedKeyReportsLoadingError() {
        View panorama = openPanorama();
        // The load failure arrives asynchronously, hence the wait. Afterwards the view is
        // INVISIBLE, unlike the GONE of the offline case.
        waitFor(() -> "加载错误，该位置没有实景图".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, panorama.getVisibility());
    }

    @Test
    public void offlineHidesView() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The screen then hides the view as GONE and
        // toasts during setup, so no waiting is needed.
        shadowOf(network).setActiveNetworkInfo(null);
        View panorama = openPanorama();
        assertEquals(View.GONE, panorama.getVisibility());
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
    }
}
