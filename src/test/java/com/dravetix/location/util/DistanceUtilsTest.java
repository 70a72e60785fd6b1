/*
 * Checks DistanceUtils.getDistance, which takes longitude before latitude, on hand-worked cases:
 * one degree along a meridian, one degree of longitude at 60° north, and two identical points.
 */
package com.dravetix.location.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Great-circle distance in metres, longitude first in each pair. */
public class DistanceUtilsTest {

    @Test
    public void knownDistances() {
        // one degree of latitude along a meridian
        assertEquals(111319.5, DistanceUtils.getDistance(116.0, 39.0, 116.0, 40.0), 0.05);
        // one degree of longitude at 60° north is half as long
        assertEquals(55659.7, DistanceUtils.getDistance(10.0, 60.0, 11.0, 60.0), 0.5);
        assertEquals(0.0, DistanceUtils.getDistance(121.4737, 31.2304, 121.4737, 31.2304), 0);
    }
}
