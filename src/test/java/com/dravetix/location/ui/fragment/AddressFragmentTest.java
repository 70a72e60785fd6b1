/*
 * Checks the number-attribution screen end to end. phone.db is prepared before every case,
 * AddressActivity is opened with or without a phone extra, and results are read from two text
 * views and from the map's overlays and camera. The home query hands its number over in the
 * started intent, and that number is then opened for real. An unplaceable number must toast and
 * leave the map empty. The in-screen query sends a plain user to payment and runs in place for a
 * member.
 */
package com.dravetix.location.ui.fragment;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.dravetix.location.AppTestSupport;
import com.dravetix.location.MainActivity;
import com.dravetix.location.help.PhoneNumberLookupTest;
import com.dravetix.location.ui.activity.AddressActivity;
import com.dravetix.location.ui.activity.PayActivity;
import com.xingji.shanghaizhuoran.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Number attribution from phone.db, placed on the map by the web geocoder; the in-screen query is for members. */
public class AddressFragmentTest extends AppTestSupport {

    /**
     * Every lookup reads this database, so it must exist before any screen opens.
     */
    @Before
    public void phoneDb() throws Exception {
        PhoneNumberLookupTest.preparePhoneDb();
    }

    private static AddressActivity openAddress(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
        // A null phone leaves the extra out, as when the screen is opened with nothing to look up.
        return Robolectric.buildActivity(AddressActivity.class, phone == null ? intent : intent.putExtra("phone", phone))
                .setup().get();
    }

    private static BaiduMap map(AddressActivity activity) {
        return ((TextureMapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    private static String shown(AddressActivity activity) {
        // Joins the address text and the SIM type text with one space, the form the expected
        // strings use.
        return ((TextView) activity.findViewById(R.id.tvAddressText)).getText() + " "
                + ((TextView) activity.findViewById(R.id.tvSIMTypeText)).getText();
    }

    @Test
    public void homeQueryPlacesTheNumbersCity() {
        loginAs(newPhone());
        MainActivity home = HomeFragmentTest.openHome().get();
        ((EditText) home.findViewById(R.id.etPhone)).setText("13800138000");
        home.findViewById(R.id.tvPhoneQuery).performClick();
        // Robolectric only records the started intent; its phone extra is used below to build the
        // screen itself.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), started.getComponent().getClassName());

        AddressActivity address = openAddress(started.getStringExtra("phone"));
        BaiduMap map = map(address);
        // Geocoding answers asynchronously; the first overlay marks that the city has been placed.
        waitFor(() -> !map.getOverlays().isEmpty());
        assertEquals("北京 北京 中国移动", shown(address));
        // Delta 0: the camera must sit exactly on the geocoded coordinates.
        assertEquals(39.9042, map.getMapStatus().target.latitude, 0);
        assertEquals(116.4074, map.getMapStatus().target.longitude, 0);
    }

    @Test
    public void unknownCityToastsNotFound() {
        // This number has no place the lookup can resolve, so a toast is expected instead of an
        // overlay.
        AddressActivity unknown = openAddress("13700000000");
        waitFor(() -> "无法找到该号码归属地！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map(unknown).getOverlays().isEmpty());
    }

    @Test
    public void inScreenQueryIsForMembers() {
        loginAs(newPhone());
        AddressActivity address = openAddress(null);
        ((EditText) address.findViewById(R.id.etPhone)).setText("18620001234");
        address.findViewById(R.id.tvQuery).performClick();
        // A logged-in non-member is sent to payment instead of getting a result.
        assertEquals(PayActivity.class.getName(), shadowOf(address).getNextStartedActivity().getComponent().getClassName());

        // After switching to a member login, the same screen with the same typed number queries in
        // place.
        loginAsMember(newPhone());
        address.findViewById(R.id.tvQuery).performClick();
        waitFor(() -> !map(address).getOverlays().isEmpty());
        assertEquals("广东 广州 中国联通", shown(address));
    }
}
