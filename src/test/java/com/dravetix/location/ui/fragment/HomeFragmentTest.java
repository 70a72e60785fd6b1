package com.dravetix.location.ui.fragment;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dravetix.location.AppTestSupport;
import com.dravetix.location.MainActivity;
import com.dravetix.location.bean.eventbus.HomeIsFriendEvent;
import com.dravetix.location.cache.LocationCache;
import com.dravetix.location.net.net.common.dto.LastLocationDto;
import com.dravetix.location.service.LocationService;
import com.dravetix.location.ui.activity.AddFriendActivity;
import com.dravetix.location.ui.activity.PayActivity;
import com.dravetix.location.util.SharePreferenceUtils;
import com.xingji.shanghaizhuoran.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home map, sharing the point, locating a contact, polling while stopped. */
@Config(shadows = HomeFragmentTest.ShanghaiGeocoder.class)
public class HomeFragmentTest extends AppTestSupport {

    /**
     * The first fix of most cases sits at this point, the same city the geocoder reports.
     */
    private static final double LAT = 31.2304;
    private static final double LNG = 121.4737;

    /** The device's geocoder answers for Shanghai; while held is set, only once it is counted down. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        /**
         * Static and volatile because getFromLocation runs on the locating thread while the test
         * thread sets and clears the latch; null means answer at once.
         */
        static volatile CountDownLatch held;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws InterruptedException {
            // Read once into a local so a reset to null between the check and the await cannot
            // cause a NullPointerException.
            CountDownLatch wait = held;
            if (wait != null) {
                wait.await();
            }
            // The same Shanghai address is returned for any coordinates and any maxResults.
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("上海市");
            address.setLocality("上海市");
            address.setAddressLine(0, "上海市黄浦区");
            return List.of(address);
        }
    }

    /** Opens the home screen with its LocationService bound as the system would. */
    static ActivityController<MainActivity> openHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not run bindService by itself; registering the binder of a freshly
        // created LocationService makes the activity's bind connect to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.buildService(LocationService.class).create().get().onBind(null));
        // setup runs create, start, postCreate and resume, so the screen is resumed when returned.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void moveDevice(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(LNG);
        // Only the GPS provider's last known fix changes; longitude stays at LNG, so latitude
        // alone tells each move apart.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static BaiduMap map(MainActivity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    private static boolean cameraAt(BaiduMap map, double latitude) {
        // Null status means the camera has not been set yet; the comparison is exact because the
        // target carries the fix's latitude unchanged.
        return map.getMapStatus() != null && map.getMapStatus().target.latitude == latitude;
    }

    private static double lastUploadedLatitude(String user) {
        return api().lastLocation(new LastLocationDto().setOtherUserName(user)).getData().getLatituide();
    }

    private static long saveTime() {
        // Stays 0 until the first upload stores its time.
        return SharePreferenceUtils.get("save_time", 0L);
    }

    /** Types the number, taps 定位 and passes the add-friend tip the config asks for. */
    private static void locate(MainActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.etPhone)).setText(number);
        activity.findViewById(R.id.tvLocation).performClick();
        clickInDialog(R.id.tv_primary);
    }

    @Test
    public void locatesUploadsAndChecksTheCity() {
        String me = newPhone();
        loginAs(me);
        grantLocation();
        moveDevice(LAT);
        MainActivity activity = openHome().get();
        BaiduMap map = map(activity);
        // The first fix moves the camera and is then cached, uploaded and city-checked; each step
        // is awaited in turn.
        waitFor(() -> cameraAt(map, LAT));
        assertEquals(LNG, map.getMapStatus().target.longitude, 0);
        assertEquals(LAT, new LocationCache(activity).getLatitude(), 0);
        waitFor(() -> lastUploadedLatitude(me) == LAT);
        // The preference defaults to true here, so waiting for false shows the city check ran and
        // stored its answer.
        waitFor(() -> !SharePreferenceUtils.get("save_is_city_free", true));
    }

    /** Uploads need a minute since the last upload and 30 m from the last uploaded point. */
    @Test
    public void uploadsOnlyAfterAMinuteAndThirtyMetres() {
        String me = newPhone();
        loginAs(me);
        grantLocation();
        moveDevice(LAT);
        ActivityController<MainActivity> home = openHome();
        BaiduMap map = map(home.get());
        // Opening uploads the first fix; its time is the baseline the later checks compare with.
        waitFor(() -> saveTime() != 0);
        long firstUpload = saveTime();
        // Stopping the screen hands it over to the 60 s polling, which the looper clock drives
        // below.
        home.pause().stop();

        moveDevice(LAT + 0.001); // about 111 m, within the minute
        // Advancing the looper 60 s triggers one poll; the camera moving proves the poll ran,
        // while an unchanged save_time shows no upload within the minute.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> cameraAt(map, LAT + 0.001));
        assertEquals(firstUpload, saveTime());

        // Back-dating the last upload by 61 s satisfies the minute, so only the distance can hold
        // the next upload back.
        SharePreferenceUtils.put("save_time", System.currentTimeMillis() - 61_000);
        long minuteAgo = saveTime();
        moveDevice(LAT + 0.0002); // about 22 m from the uploaded point
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> cameraAt(map, LAT + 0.0002));
        assertEquals(minuteAgo, saveTime());

        // About 111 m from the uploaded point with the minute passed, so both conditions hold and
        // this poll uploads.
        moveDevice(LAT + 0.001);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> saveTime() != minuteAgo);
        waitFor(() -> lastUploadedLatitude(me) == LAT + 0.001);
    }

    /** The stopped screen is asked for a fix every 60 s; resuming stops the polling. */
    @Test
    public void stoppedHomeIsPolledEveryMinuteUntilResumed() throws Exception {
        loginAs(newPhone());
        grantLocation();
        moveDevice(LAT);
        ActivityController<MainActivity> home = openHome();
        BaiduMap map = map(home.get());
        waitFor(() -> cameraAt(map, LAT));
        home.pause().stop();

        moveDevice(LAT + 0.01);
        // 59 s is one second short of the poll; the sleep and the extra idle let background work
        // post back, and the camera must still be at the start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertTrue(cameraAt(map, LAT));
        // The 60th second fires the poll.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> cameraAt(map, LAT + 0.01));
        moveDevice(LAT + 0.02);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> cameraAt(map, LAT + 0.02));

        // After resuming, 180 s would cover three polls, yet the camera must stay at the last
        // polled point.
        home.restart().resume();
        moveDevice(LAT + 0.03);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(180));
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertTrue(cameraAt(map, LAT + 0.02));
    }

    /** A destroyed home screen leaves the service, so the next poll asks nothing of it. */
    @Test
    public void destroyedHomeIsNoLongerPolled() throws Exception {
        loginAs(newPhone());
        grantLocation();
        moveDevice(LAT);
        ActivityController<MainActivity> home = openHome();
        waitFor(() -> cameraAt(map(home.get()), LAT));
        // Destroyed here, not just stopped.
        home.pause().stop().destroy();

        // 61 s passes the poll time; the sleep and idle give any late callback its chance to reach
        // the destroyed screen, and the case passes only if nothing throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
    }

    /** Left before the first fix: the fix that comes later asks nothing of the destroyed screen. */
    @Test
    public void homeLeftBeforeTheFirstFixDropsIt() throws Exception {
        loginAs(newPhone());
        grantLocation();
        moveDevice(LAT);
        // The latch holds the geocoder inside the first fix, so the screen is destroyed while that
        // fix is still running.
        CountDownLatch held = new CountDownLatch(1);
        ShanghaiGeocoder.held = held;
        Thread locating;
        try {
            ActivityController<MainActivity> home = openHome();
            // The locating thread is captured while it is blocked in the geocoder, so it can be
            // joined after release.
            locating = threadRunning(LocationClient.class);
            home.pause().stop().destroy();
        } finally {
            ShanghaiGeocoder.held = null;
            held.countDown();
        }
        // Waits up to 10 s for the released fix to finish, then idles the looper so its result is
        // delivered after the destroy.
        locating.join(10_000);
        shadowOf(getMainLooper()).idle();
    }

    /** Home left before the sharing check answers drops the answer. */
    @Test
    public void leftHomeDropsTheSharingAnswer() throws Exception {
        loginAs(newPhone());
        ActivityController<MainActivity> home = openHome();
        answerAfter(HomeFragment.class, () -> {
            EventBus.getDefault().post(new HomeIsFriendEvent(102, "")); // the number is a friend's
            // Idling lets the event start the sharing check before the screen is destroyed.
            shadowOf(getMainLooper()).idle();
            home.pause().stop().destroy();
        });
    }

    @Test
    public void gpsOffAsksToOpenItAndLocatesOnReturn() {
        loginAs(newPhone());
        grantLocation();
        moveDevice(LAT);
        // GPS is disabled while permission and a last fix exist: the screen still locates and then
        // asks to open GPS.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = openHome().get();
        waitFor(() -> cameraAt(map(activity), LAT));
        assertEquals("您的GPS未打开，不能进行定位，请打开GPS", dialogText());
        clickInDialog(R.id.tv_primary);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        moveDevice(LAT + 0.01);
        // Coming back from settings, even with RESULT_CANCELED, makes the screen locate again,
        // this time at the new fix.
        shadowOf(activity).receiveResult(settings, MainActivity.RESULT_CANCELED, null);
        waitFor(() -> cameraAt(map(activity), LAT + 0.01));
    }

    @Test
    public void withoutLocationPermissionAsksForIt() {
        loginAs(newPhone());
        MainActivity activity = openHome().get();
        waitFor(() -> "该页面需要定位权限才能正常使用，请开启权限".equals(dialogText()));
        clickInDialog(R.id.tv_primary);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("授权失败，请到应用详情设置页面手动开启定位权限", dialogText());
    }

    /** With no fix yet there is no point to share: the tap neither shows the loading nor fails. */
    @Test
    public void shareBeforeAnyFixDoesNothing() {
        loginAs(newPhone());
        MainActivity activity = openHome().get(); // without the permission no fix is asked for
        // Permission is granted only after setup, so the screen has no fix when the share button
        // is tapped.
        grantLocation();
        activity.findViewById(R.id.fabShare).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither a started activity nor a loading dialog may follow the tap.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void sharesTheCurrentPoint() {
        loginAs(newPhone());
        grantLocation();
        moveDevice(LAT);
        MainActivity activity = openHome().get();
        waitFor(() -> cameraAt(map(activity), LAT));
        activity.findViewById(R.id.fabShare).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the fix as location=lat,lng in Java's default double form, here
        // location=31.2304,121.4737.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("location=" + LAT + "," + LNG));
    }

    /** The number checks, then the member gate. */
    @Test
    public void locatingANumberChecksItAndNeedsMembership() {
        String me = newPhone();
        loginAs(me);
        grantLocation();
        MainActivity activity = openHome().get();
        // Checks run in order: empty input, a malformed number, the user's own number, then a
        // fresh valid number that reaches the member gate.
        locate(activity, "");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        locate(activity, "12345678901");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        locate(activity, me);
        assertEquals("请勿定位本用户号码", ShadowToast.getTextOfLatestToast());
        locate(activity, newPhone());
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A member is sent to add a stranger, and asks a friend for the location. */
    @Test
    public void memberAsksAFriendForTheLocation() {
        String me = newPhone();
        String friend = newPhone();
        String stranger = newPhone();
        // The stranger logs in once, so the number belongs to a known user who is never
        // befriended.
        loginAs(stranger);
        loginAsMember(me);
        makeFriends(me, friend);
        loginAs(me);
        grantLocation();
        MainActivity activity = openHome().get();

        locate(activity, stranger);
        waitFor(() -> "请先添加为好友".equals(dialogText()));
        clickInDialog(R.id.tv_primary);
        Intent addFriend = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), addFriend.getComponent().getClassName());
        // The stranger's number is handed on to the add-friend screen.
        assertEquals(stranger, addFriend.getStringExtra("phone"));

        locate(activity, friend);
        waitFor(() -> "查看好友位置需征求对方同意才能查看，是否发送请求信息".equals(dialogText()));
        clickInDialog(R.id.tv_primary);
        // On this screen the toast shown after the request is sent has empty text.
        waitFor(() -> "".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me, pushed(friend, "ask_location").get("friendUserName").getAsString());
    }
}
