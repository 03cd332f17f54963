/*
 * Computes the great-circle distance in kilometres between two navigation points with the
 * haversine formula.
 */
package com.eltalin.baidushenghuo.utils;

import com.amap.api.navi.model.NaviLatLng;

public class DistributionUtils {
    private static final double EARTH_RADIUS = 6371.0;// 千米

    /**
     * 两点间的球面距离，单位千米
     */
    public static double getDistance(NaviLatLng start, NaviLatLng end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // min(1.0, …) keeps rounding from pushing asin past its domain for nearly opposite points.
        // One degree of latitude gives about 111.2 km.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
