/*
 * Opens LocationActivity in Robolectric on a friend's phone number, passed as extra_bean, and
 * checks what the screen builds from the backend's answers. For a friend with one point, that is
 * the marker, address and time, plus the panorama and navigation intents. For a friend with no
 * point, it is the toast, the home-area question and the closing dialog once sharing is turned
 * off. Each test waits on an overlay, toast or dialog, because those answers arrive
 * asynchronously.
 */
package com.dravetix.location.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dravetix.location.AppTestSupport;
import com.dravetix.location.bean.SetSharingLocationMsg;
import com.dravetix.location.net.net.common.dto.AddLocationDto;
import com.dravetix.location.ui.activity.LocationActivity;
import com.dravetix.location.ui.activity.PanoramaActivity;
import com.dravetix.location.util.DateUtil;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's last point, the navigation dialog, the panorama entry, sharing turned off (history tab: HistoryFragmentTest). */
public class LocationFragmentTest extends AppTestSupport {

    static BaiduMap map(android.app.Activity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    static LocationActivity open(String friend) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("extra_bean", friend);
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    /** The viewer looks at a new friend who has uploaded one point in Shanghai. */
    private static LocationActivity openFriendInShanghai() {
        String viewer = newPhone();
        String friend = newPhone();
        makeFriends(viewer, friend);
        // The upload must come before loginAs(viewer), because the point has to be the friend's,
        // not the viewer's.
        api().addLocation(new AddLocationDto().setLatituide(31.2304).setLogituide(121.4737).setAddress("上海市黄浦区"));
        loginAs(viewer);
        LocationActivity activity = open(friend);
        waitFor(() -> !map(activity).getOverlays().isEmpty());
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void lastPointShownAndPanoramaOpens() {
        LocationActivity activity = openFriendInShanghai();
        BaiduMap map = map(activity);
        // The first overlay is taken as the marker; with one point uploaded, nothing else is
        // expected ahead of it.
        LatLng marker = ((MarkerOptions) map.getOverlays().get(0).getOptions()).getPosition();
        assertEquals(31.2304, marker.latitude, 1e-9);
        // The address is shown twice under the same id, in the marker's info window and in the
        // screen's panel, so each view is searched on its own.
        assertEquals("上海市黄浦区", text(map.getInfoWindow().getView(), R.id.tvAddress));
        View screen = activity.getWindow().getDecorView();
        assertEquals("上海市黄浦区", text(screen, R.id.tvAddress));
        String today = DateUtil.format(System.currentTimeMillis(), "yyyy年MM月dd日");
        // Only the date is compared, as a prefix after 定位时间:, because the time of day that follows
        // depends on when the point was stored.
        assertTrue(text(screen, R.id.tvLocationTime).startsWith("定位时间:" + today));

        activity.findViewById(R.id.btPanorama).performClick();
        Intent panorama = shadowOf(activity).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), panorama.getComponent().getClassName());
        assertEquals(121.4737, ((LatLng) panorama.getParcelableExtra("latLng")).longitude, 1e-9);
    }

    @Test
    public void navigationChecksInstalledMapApps() {
        LocationActivity activity = openFriendInShanghai();
        activity.findViewById(R.id.navi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTencent).performClick();
        assertEquals("未安装腾讯地图", ShadowToast.getTextOfLatestToast());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Registering a package of that name is all the shadow package manager needs for Baidu
        // Maps to count as installed.
        shadowOf(activity.getPackageManager()).installPackage(baidu);
        // The button is clicked again so that a new dialog is built after the install, and
        // getLatestDialog returns that newer one.
        activity.findViewById(R.id.navi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBaidu).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // The route URI gives latitude before longitude, the reverse of the pair order
        // DistanceUtils takes.
        assertTrue(route.getDataString().contains("latlng:31.2304,121.4737"));
    }

    /** A friend without a point gets a toast and the offer of the number's home area; the friend turning sharing off closes the screen. */
    @Test
    public void noPointToastThenSharingOffCloses() {
        String viewer = newPhone();
        String friend = newPhone();
        makeFriends(viewer, friend);
        loginAs(viewer);
        LocationActivity activity = open(friend);
        waitFor(() -> "该好友暂未使用定位".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        SetSharingLocationMsg msg = new SetSharingLocationMsg();
        msg.setUserName(friend);
        // The message is posted on the EventBus directly, without a push, so only the screen's own
        // subscriber is under test here.
        EventBus.getDefault().post(msg);
        assertEquals(friend + " 关闭了开放位置，您不能再查看该好友的位置信息。", dialogText());
        clickInDialog(R.id.tv_primary);
        assertTrue(activity.isFinishing());
    }
}
