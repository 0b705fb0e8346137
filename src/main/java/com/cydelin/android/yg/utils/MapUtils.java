/*
 * Computes the great-circle distance in metres between two points given in degrees of latitude and
 * longitude, using the haversine formula on a sphere of radius 6,371,000 m.
 */
package com.cydelin.android.yg.utils;

public class MapUtils {
    private static final double EARTH_RADIUS = 6371000;

    public static double getDistance(double lat0, double lng0, double lat1, double lng1) {
        double radLat0 = Math.toRadians(lat0);
        double radLat1 = Math.toRadians(lat1);
        double dlng = Math.abs(Math.toRadians(lng0) - Math.toRadians(lng1));
        double dlat = Math.abs(radLat0 - radLat1);
        // For example, two equator points one degree of longitude apart give about 111,195 m.
        double s = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(hav(dlat) + Math.cos(radLat0) * Math.cos(radLat1) * hav(dlng)));
        return s;
    }

    public static double hav(double theta) {
        double s = Math.sin(theta / 2);
        return s * s;
    }
}
