// Stands in for the Baidu map SDK (not served): its location client.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Each start() reports one location, on the main thread: the device's last known fix (GPS first,
 * then the network, fused and passive providers), with province, city and address from the
 * Geocoder when it answers. The lookup runs on a worker thread.
 */
public class LocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.FUSED_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * The options tune the SDK's own positioning and do not apply here.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Each start() gives one report, built from a last known fix; the SDK requests fresh fixes and
     * keeps reporting at the scan span set in the option.
     */
    public void start() {
        started = true;
        new Thread(() -> {
            BDLocation location = locate();
            mainHandler.post(() -> {
                if (started && listener != null) {
                    listener.onReceiveLocation(location);
                }
            });
        }).start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location last = lastKnownLocation();
        if (last == null) {
            return result;
        }
        result.latitude = last.getLatitude();
        result.longitude = last.getLongitude();
        result.radius = last.getAccuracy();
        if (Geocoder.isPresent()) {
            try {
                // Address parts come from the platform Geocoder, not from the SDK's own reverse
                // geocoding, so they can differ in wording or be missing.
                List<Address> addresses = new Geocoder(context)
                        .getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.province = address.getAdminArea();
                    result.city = address.getLocality();
                    result.addrStr = address.getAddressLine(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Without the location permission the SDK reports a failed fix rather than throwing.
     */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getAllProviders();
        try {
            for (String provider : PROVIDERS) {
                Location location = providers.contains(provider)
                        ? manager.getLastKnownLocation(provider) : null;
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
