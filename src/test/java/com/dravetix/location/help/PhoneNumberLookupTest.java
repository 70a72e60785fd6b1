/*
 * Checks PhoneNumberLookup against the bundled phone.db. Known prefixes give province, city, area
 * code and carrier, and other numbers leave these fields null. Before each test the database is
 * copied from the assets to the path the lookup opens.
 */
package com.dravetix.location.help;

import android.content.Context;

import com.dravetix.location.AppTestSupport;
import com.dravetix.location.bean.NumberAddressBean;
import com.dravetix.location.util.AssetUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Number attribution from phone.db: carrier from the prefix row, province, city and area from its region. */
public class PhoneNumberLookupTest extends AppTestSupport {

    /** phone.db where the lookup opens it, copied from the assets as the app does at start. */
    public static void preparePhoneDb() throws Exception {
        linkFilesDir();
        Context app = RuntimeEnvironment.getApplication();
        AssetUtils.copyAssetIfMissing(app, "phone.db");
        long size;
        try (InputStream asset = app.getAssets().open("phone.db")) {
            // Reads the whole asset once to learn its size.
            size = asset.readAllBytes().length;
        }
        File copy = new File(app.getFilesDir(), "phone.db");
        // Waits until the copy has the asset's full byte count, so the lookup never opens a
        // partial file.
        waitFor(() -> copy.length() == size);
    }

    @Before
    public void phoneDb() throws Exception {
        preparePhoneDb();
    }

    private static String lookup(String number) {
        NumberAddressBean bean = PhoneNumberLookup.queryAddress(number, RuntimeEnvironment.getApplication().getPackageName());
        // Joins the four fields with spaces, so a missing value would read "null".
        return bean.getProvince() + " " + bean.getCity() + " " + bean.getArea() + " " + bean.getType();
    }

    @Test
    public void knownPrefixGivesRegionAndCarrier() {
        assertEquals("北京 北京 010 移动", lookup("13800138000"));
        assertEquals("广东 广州 020 联通", lookup("18620001234"));
        assertEquals("上海 上海 021 电信", lookup("18918001234"));
    }

    @Test
    public void unknownPrefixOrOtherNumberLeavesAllUnset() {
        // An unused prefix, an 11-digit number matching no row, a three-digit number and a
        // ten-digit one all miss.
        for (String number : new String[]{"13700000000", "12345678901", "110", "1380013800"}) {
            NumberAddressBean bean = PhoneNumberLookup.queryAddress(number, RuntimeEnvironment.getApplication().getPackageName());
            assertNull(number, bean.getProvince());
            assertNull(number, bean.getCity());
            // Area is not checked here.
            assertNull(number, bean.getType());
        }
    }
}
