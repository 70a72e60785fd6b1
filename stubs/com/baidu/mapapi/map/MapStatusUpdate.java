// Stands in for the Baidu map SDK (not served).
package com.baidu.mapapi.map;

/**
 * The status a camera move ends at.
 */
public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
