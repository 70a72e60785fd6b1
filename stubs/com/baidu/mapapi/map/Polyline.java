// Stands in for the Baidu map SDK (not served).
package com.baidu.mapapi.map;

/**
 * The overlay a PolylineOptions gives.
 */
public final class Polyline extends Overlay {

    Polyline(OverlayOptions options) {
        super(options);
    }
}
