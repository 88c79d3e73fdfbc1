// Stand-in for the towing service's web service and for Google's directions service: distances
// on the earth and Google's encoded polyline format. Not the real services.
package stubs.backend;

import java.util.ArrayList;
import java.util.List;

final class Geo {
    private Geo() {
    }

    /** Great-circle (haversine) distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "LAT,LNG" as {lat, lng}, or null when it is not a valid position. */
    static double[] latLng(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        Double lat = number(parts[0]);
        Double lng = number(parts[1]);
        return valid(lat, lng) ? new double[]{lat, lng} : null;
    }

    static Double number(String text) {
        try {
            double d = Double.parseDouble(text.trim());
            return Double.isFinite(d) ? d : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean valid(Double lat, Double lng) {
        return lat != null && lng != null && Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
    }

    /** A few points from one position to another, bending a little like a road does. */
    static List<double[]> route(double[] from, double[] to, int steps) {
        // Unlike Google's directions service, whose routes follow actual roads, this draws steps +
        // 1 points on one fixed sine-shaped curve between the two ends.
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double bend = Math.sin(Math.PI * t) * 0.1;
            points.add(new double[]{
                    from[0] + (to[0] - from[0]) * t - (to[1] - from[1]) * bend,
                    from[1] + (to[1] - from[1]) * t + (to[0] - from[0]) * bend});
        }
        return points;
    }

    /** Google's encoded polyline of the points, at 1e-5 degree precision. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long value, StringBuilder sb) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
