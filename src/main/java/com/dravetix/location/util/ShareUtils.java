/*
 * Checks through the location service whether the GPS provider is enabled in the device settings.
 */
package com.dravetix.location.util;

import android.content.Context;
import android.location.LocationManager;

public class ShareUtils {
    /**
     * Whether the GPS provider is switched on.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
