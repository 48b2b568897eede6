/*
 * Stand-in for the app's PHP server (and Google's geocoding/directions services), run on this
 * machine by tests and by hand. This part reads a request's parameters: the query string, and a
 * multipart/form-data body (as Retrofit 1's MultipartTypedOutput sends it).
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Form {
    final Map<String, String> text = new LinkedHashMap<String, String>();
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    static Form parse(String contentType, byte[] body, String rawQuery) {
        Form form = new Form();
        form.urlEncoded(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            String boundary = param(contentType, "boundary");
            if (boundary != null) {
                form.multipart(body, boundary.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    /** The text part, trimmed of surrounding white space, or null when it was not sent. */
    String get(String name) {
        String value = text.get(name);
        return value == null ? null : value.trim();
    }

    String get(String name, String fallback) {
        String value = get(name);
        return value == null ? fallback : value;
    }

    private void urlEncoded(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            text.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Each part starts after a "--boundary" line and ends at the line break before the next one;
     * its headers end at the first empty line. Works on bytes, so file parts stay intact.
     */
    private void multipart(byte[] body, byte[] boundary) {
        byte[] delimiter = new byte[boundary.length + 2];
        delimiter[0] = '-';
        delimiter[1] = '-';
        System.arraycopy(boundary, 0, delimiter, 2, boundary.length);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int lineEnd = indexOf(body, new byte[] {'\n'}, start);
            int next = lineEnd < 0 ? -1 : indexOf(body, delimiter, lineEnd + 1);
            if (next < 0) {
                break;
            }
            start = lineEnd + 1;
            int end = next;
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            part(body, start, end);
            pos = next;
        }
    }

    private void part(byte[] body, int start, int end) {
        int split = indexOf(body, new byte[] {'\r', '\n', '\r', '\n'}, start);
        int gap = 4;
        if (split < 0 || split > end) {
            split = indexOf(body, new byte[] {'\n', '\n'}, start);
            gap = 2;
        }
        if (split < 0 || split > end) {
            return;
        }
        String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
        byte[] data = Arrays.copyOfRange(body, Math.min(split + gap, end), end);
        String name = param(headers, "name");
        if (name == null) {
            return;
        }
        if (param(headers, "filename") != null) {
            files.put(name, data);
        } else {
            text.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** A header parameter such as name="x" (quoted or not); "name" does not match "filename". */
    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))")
                .matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
