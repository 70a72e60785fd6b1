/*
 * Seeds location points through the API at chosen days and hours, then opens HistoryActivity or
 * LocationActivity's history tab and reads the map's overlays and camera. A day with points shows
 * a polyline first and then one marker for each end of the track, with the camera centred between
 * start and end. A day without points toasts and clears the map. The second case posts hand-made
 * two-point tracks on the EventBus to both screens at once and compares the zoom each one picks
 * from the start-to-end distance.
 */
package com.dravetix.location.ui.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dravetix.location.AppTestSupport;
import com.dravetix.location.net.net.common.dto.AddLocationDto;
import com.dravetix.location.net.net.common.vo.LocationHistory;
import com.dravetix.location.ui.activity.HistoryActivity;
import com.dravetix.location.ui.activity.LocationActivity;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static com.dravetix.location.ui.fragment.LocationFragmentTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A friend's track per day (HistoryActivity and LocationActivity's history tab) and the distance→zoom rule of both. */
public class HistoryFragmentTest extends AppTestSupport {

    /** A point uploaded for the given day (0 today, -1 yesterday...) at the given hour. */
    private static AddLocationDto point(double lat, double lng, int day, int hour) {
        // Adds the hour to local midnight of the chosen day in the system zone and converts to
        // epoch milliseconds; for example, day -2 at hour 12 is noon two days ago.
        long time = LocalDate.now().plusDays(day).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return new AddLocationDto().setLatituide(lat).setLogituide(lng).setLocationTime(time);
    }

    private static HistoryActivity openHistory(String user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("phoneNumber", user).putExtra("latLng", new LatLng(31.2304, 121.4737));
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private static LatLng marker(BaiduMap map, int index) {
        // Casts the overlay's options to MarkerOptions; index 0 is the polyline, so the markers
        // start at 1.
        return ((MarkerOptions) map.getOverlays().get(index).getOptions()).getPosition();
    }

    private static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyScreenShowsEachDaysTrack() {
        String viewer = newPhone();
        String friend = newPhone();
        makeFriends(viewer, friend);
        // Two points today an hour apart and one two days back; yesterday gets none, so tab 1 must
        // come up empty.
        api().addLocation(point(31.2304, 121.4737, 0, 9));
        api().addLocation(point(31.2404, 121.4737, 0, 10));
        api().addLocation(point(30.2741, 120.1551, -2, 12));
        loginAs(viewer);
        HistoryActivity activity = openHistory(friend);
        BaiduMap map = map(activity);
        waitFor(() -> map.getOverlays().size() == 3);
        assertEquals(2, ((PolylineOptions) map.getOverlays().get(0).getOptions()).getPoints().size());
        assertEquals(31.2304, marker(map, 1).latitude, 1e-9);
        assertEquals(31.2404, marker(map, 2).latitude, 1e-9);
        // The midpoint of 31.2304 and 31.2404 is 31.2354, so the camera centres between start and
        // end.
        assertEquals(31.2354, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(14, map.getMapStatus().zoom, 0); // 1113 m from start to end

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        awaitToast("没有找到昨天轨迹记录");
        assertTrue(map.getOverlays().isEmpty());

        tabs.getTabAt(2).select();
        waitFor(() -> map.getOverlays().size() == 3);
        assertEquals(30.2741, marker(map, 2).latitude, 1e-9);
        // That day has a single point, so start and end coincide; 0 m gives the highest zoom, 20.
        assertEquals(20, map.getMapStatus().zoom, 0);
    }

    /** Zoom 3 + the number of thresholds (2000 km ... 20 m, 0) that are at least the whole metres from start to end. */
    @Test
    public void historyTabAndZoomFromStartToEndDistance() {
        String me = newPhone();
        loginAs(me);
        LocationActivity tabHost = LocationFragmentTest.open(me);
        // This user has uploaded nothing, so the location tab toasts first.
        awaitToast("该好友暂未使用定位");
        tabHost.findViewById(R.id.switchover).performClick(); // the history tab: its days, then its zoom
        awaitToast("没有今天的运动轨迹");
        ((TabLayout) tabHost.findViewById(R.id.tabLayout)).getTabAt(1).select();
        awaitToast("没有昨天的运动轨迹");
        HistoryActivity screen = openHistory(me);
        awaitToast("没有找到今天轨迹记录");

        // metres from start to end → zoom
        double[][] cases = {{0, 20}, {20.5, 19}, {800, 15}, {3000, 13}, {3_000_000, 3}};
        for (double[] c : cases) {
            // Arc length on a sphere of radius 6378137 m turned into degrees: the end lies c[0]
            // metres due north of latitude 30, so 800 m adds about 0.00719°.
            double endLat = 30 + Math.toDegrees(c[0] / 6378137);
            // One post on the default bus reaches both open screens; the asserts read the cameras
            // right after, so both must handle the event before post returns.
            EventBus.getDefault().post(Arrays.asList(new LocationHistory().setLatituide(30).setLogituide(120),
                    new LocationHistory().setLatituide(endLat).setLogituide(120)));
            assertEquals(c[0] + " m", c[1], map(screen).getMapStatus().zoom, 0);
            assertEquals(c[0] + " m", c[1], map(tabHost).getMapStatus().zoom, 0);
        }

        tabHost.findViewById(R.id.iv_return).performClick(); // back to the location tab: its buttons are there again
        assertEquals(View.VISIBLE, tabHost.findViewById(R.id.btPanorama).getVisibility());
        assertEquals(View.VISIBLE, tabHost.findViewById(R.id.switchover).getVisibility());
    }
}
