/*
 * Stand-in for the app's PHP server (and Google's geocoding/directions services), run on this
 * machine by tests and by hand. This part answers in the formats of Google's reverse geocoding
 * (JSON, from the nearest place of data/places.json) and driving directions (XML, a route computed
 * between the two points, its polylines encoded with Google's polyline encoding).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GoogleMaps {
    private final JsonArray places;

    GoogleMaps(JsonArray places) {
        this.places = places;
    }

    /** Reverse geocoding: latlng is "LAT,LNG"; the nearest place's formatted address, as the app reads it. */
    Map<String, Object> geocode(String latlng) {
        double[] at = point(latlng);
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (int i = 0; at != null && i < places.size(); i++) {
            JsonObject p = places.get(i).getAsJsonObject();
            double km = distanceKm(at[0], at[1], p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (km < bestKm) {
                bestKm = km;
                best = p;
            }
        }
        List<Object> results = new ArrayList<Object>();
        if (best != null) {
            StringBuilder formatted = new StringBuilder();
            for (String part : new String[] {"street", "area", "city", "zip", "country"}) {
                String value = text(best, part);
                if (!value.isEmpty()) {
                    formatted.append(formatted.length() > 0 ? ", " : "").append(value);
                }
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("formatted_address", formatted.toString());
            results.add(result);
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("results", results);
        return reply;
    }

    /**
     * Directions along an L-shaped path: first north or south to the destination's latitude, then
     * east or west to it; one step per leg of the L, each with its start, its end and a polyline
     * of a few points, which is what the app reads.
     */
    String directions(String origin, String destination) {
        double[] from = point(origin);
        double[] to = point(destination);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n");
        if (from == null || to == null) {
            return xml.append("</DirectionsResponse>\n").toString();
        }
        List<double[]> corners = new ArrayList<double[]>();
        corners.add(from);
        double[] corner = {to[0], from[1]};
        if (!Arrays.equals(corner, from) && !Arrays.equals(corner, to)) {
            corners.add(corner);
        }
        corners.add(to);
        xml.append(" <route>\n  <leg>\n");
        for (int i = 0; i + 1 < corners.size(); i++) {
            double[] a = corners.get(i);
            double[] b = corners.get(i + 1);
            List<double[]> line = new ArrayList<double[]>();
            for (int k = 0; k <= 4; k++) {
                line.add(new double[] {a[0] + (b[0] - a[0]) * k / 4, a[1] + (b[1] - a[1]) * k / 4});
            }
            xml.append("   <step>\n").append(location("start_location", a)).append(location("end_location", b))
                    .append("    <polyline>\n     <points>").append(escape(encode(line)))
                    .append("</points>\n    </polyline>\n   </step>\n");
        }
        return xml.append("  </leg>\n </route>\n</DirectionsResponse>\n").toString();
    }

    private static String location(String tag, double[] p) {
        return String.format(Locale.US, "    <%s>\n     <lat>%.7f</lat>\n     <lng>%.7f</lng>\n    </%s>\n", tag, p[0], p[1], tag);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Google's encoded polyline: each coordinate's change, times 1e5, in 5-bit chunks. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "LAT,LNG" as two numbers, or null when it is not that. */
    static double[] point(String s) {
        String[] parts = s == null ? new String[0] : s.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
