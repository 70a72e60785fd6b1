// Stands in for the Baidu map SDK (not served).
package com.baidu.mapapi.map;

/**
 * An overlay on the map, made from the options it was added with.
 */
public class Overlay {

    private final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }

    /**
     * Drawing order: nothing is drawn.
     */
    public void setZIndex(int zIndex) {
    }
}
