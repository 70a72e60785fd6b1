// Stands in for the Baidu map SDK (not served).
package com.baidu.mapapi.map;

/**
 * A marker image, kept as its drawable resource id.
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
