/*
 * Persists the last latitude and longitude as strings in a preference store named cache and reads
 * them back as doubles. When a value is missing or empty, the getters return fixed default
 * coordinates.
 */
package com.dravetix.location.cache;

import android.content.Context;

import com.dravetix.location.util.PreferenceStore;

public class LocationCache {

    PreferenceStore cache;

    public LocationCache(Context context) {
        cache = new PreferenceStore(context, "cache");
    }

    /**
     * Stored as text through String.valueOf, so the value round-trips through Double.parseDouble.
     */
    public void setLatitude(double latitude) {
        cache.putString("latitude", String.valueOf(latitude));
    }

    public void setLongitude(double longitude) {
        cache.putString("longitude", String.valueOf(longitude));
    }

    public double getLatitude() {
        String latitude = cache.getString("latitude", null);
        if (latitude != null && !latitude.isEmpty()) {
            // A stored value that is not numeric makes parseDouble throw a NumberFormatException.
            return Double.parseDouble(latitude);
        }
        return 39.915119;
    }

    public double getLongitude() {
        String longitude = cache.getString("longitude", null);
        if (longitude != null && !longitude.isEmpty()) {
            return Double.parseDouble(longitude);
        }
        return 116.403963;
    }


}
