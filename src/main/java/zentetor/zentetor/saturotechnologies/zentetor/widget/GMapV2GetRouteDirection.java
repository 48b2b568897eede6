package zentetor.zentetor.saturotechnologies.zentetor.widget;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.HttpRetriver;

/**
 * Route between two points from the directions service (the directions_url setting), as its XML
 * answer and as the list of points to draw.
 */
public class GMapV2GetRouteDirection {

    /**
     * Blocking: call it off the main thread. Null when the service can't be reached or answers
     * no XML.
     */
    public Document getDocument(LatLng start, LatLng end, String mode) {
        String directionsUrl = AppUtil.getSetting(R.string.directions_url);
        if (directionsUrl == null) {
            return null;
        }
        String body = new HttpRetriver().retrieve(directionsUrl
                + "?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude
                + "&sensor=false&units=metric&mode=" + mode);
        if (body == null) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(body)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each step's start, the points of its polyline and its end, in order; empty without a route.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        if (doc == null) {
            return points;
        }
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            Element start = child(step, "start_location");
            if (start != null) {
                points.add(toLatLng(start));
            }
            Element polyline = child(step, "polyline");
            if (polyline != null) {
                Element encoded = child(polyline, "points");
                if (encoded != null) {
                    points.addAll(decodePoly(encoded.getTextContent().trim()));
                }
            }
            Element end = child(step, "end_location");
            if (end != null) {
                points.add(toLatLng(end));
            }
        }
        return points;
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static LatLng toLatLng(Element location) {
        return new LatLng(Double.parseDouble(child(location, "lat").getTextContent().trim()),
                Double.parseDouble(child(location, "lng").getTextContent().trim()));
    }

    /**
     * Decodes an encoded polyline: per point, the latitude and longitude differences to the last
     * point in 1e-5 degrees, each as zig-zag signed chunks of 5 bits plus 63, low chunk first, with
     * 0x20 set on all but the last chunk.
     */
    private static ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    if (index >= encoded.length()) {
                        return poly; // cut short: keep the whole points
                    }
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
