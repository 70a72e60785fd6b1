// Stands in for the Baidu map SDK (not served).
package com.baidu.mapapi.map;

/**
 * What BaiduMap.addOverlay puts on the map.
 */
public abstract class OverlayOptions {
}
