// Stand-in for the geometry a routing and dispatch server does: distances on the earth, the company's
// operational area, routes through points and Google's encoded polyline format (written from the format's
// description: 1e5-scaled deltas, zig-zag sign, 5-bit chunks plus 63).
package com.dravoria.csandroidx.standin;

import java.util.ArrayList;
import java.util.List;

final class Geo {
    static final double EARTH_RADIUS_M = 6371008.8;
    static final double METRES_PER_MILE = 1609.344;

    private Geo() {
    }

    /** Great-circle distance in metres. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Length in metres of the path through the points, in order. */
    static double length(List<double[]> points) {
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1), b = points.get(i);
            total += haversine(a[0], a[1], b[0], b[1]);
        }
        return total;
    }

    /** Ray casting; polygon vertices are {lat, lng}. */
    static boolean inside(double lat, double lng, List<double[]> polygon) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i), b = polygon.get(j);
            if ((a[0] > lat) != (b[0] > lat) && lng < (b[1] - a[1]) * (lat - a[0]) / (b[0] - a[0]) + a[1]) {
                in = !in;
            }
        }
        return in;
    }

    /** The path through the given points, each straight leg cut into steps of at most stepMetres. */
    static List<double[]> route(List<double[]> via, double stepMetres) {
        List<double[]> out = new ArrayList<>();
        out.add(via.get(0));
        for (int i = 1; i < via.size(); i++) {
            double[] a = via.get(i - 1), b = via.get(i);
            int steps = Math.max(1, (int) Math.ceil(haversine(a[0], a[1], b[0], b[1]) / stepMetres));
            for (int s = 1; s <= steps; s++) {
                double t = (double) s / steps;
                out.add(new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t});
            }
        }
        return out;
    }

    /** Google's encoded polyline of the points. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long prevLat = 0, prevLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - prevLat, sb);
            encodeValue(lng - prevLng, sb);
            prevLat = lat;
            prevLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** "53.64,-1.80" to {lat, lng}; null when it is not two numbers in range. */
    static double[] parse(String latLng) {
        if (latLng == null) {
            return null;
        }
        String[] parts = latLng.split(",");
        if (parts.length != 2) {
            return null;
        }
        return point(parts[0], parts[1]);
    }

    /** Two strings to {lat, lng}; null when they are not numbers in range. */
    static double[] point(String lat, String lng) {
        try {
            double la = Double.parseDouble(lat.trim()), lo = Double.parseDouble(lng.trim());
            if (Math.abs(la) > 90 || Math.abs(lo) > 180 || Double.isNaN(la) || Double.isNaN(lo)) {
                return null;
            }
            return new double[]{la, lo};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
