// Replacement for the app's backend, which can't be had: one parsed HTTP request (query, url-encoded form, multipart).
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Request {

    static final class FilePart {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        FilePart(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    String method;
    /** Host the request was meant for (from an absolute URI, the CONNECT target or the Host header). */
    String host;
    String path;
    final Map<String, String> headers = new LinkedHashMap<>();
    /** Query parameters first, then body fields (a body field wins). */
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, FilePart> files = new LinkedHashMap<>();
    byte[] body = new byte[0];

    String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The named file part, else the first file part sent (the app may send one under an empty name). */
    FilePart file(String name) {
        FilePart f = files.get(name);
        if (f == null && !files.isEmpty()) f = files.values().iterator().next();
        return f;
    }

    String header(String name) {
        String v = headers.get(name.toLowerCase(Locale.ROOT));
        return v == null ? "" : v;
    }

    /** Splits "path?query" and adds the query parameters. */
    void setTarget(String target) {
        int q = target.indexOf('?');
        path = q < 0 ? target : target.substring(0, q);
        if (path.isEmpty()) path = "/";
        if (q >= 0) parseUrlEncoded(target.substring(q + 1));
    }

    void parseBody() {
        String type = header("Content-Type");
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            String boundary = attribute(type, "boundary");
            if (boundary != null) parseMultipart(boundary);
        } else if (body.length > 0) {
            // The WebView posts "userId=..." on article pages; treat any other body the same way.
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseUrlEncoded(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int after = pos + delimiter.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') return; // closing delimiter
            int headerStart = skipLineEnd(after);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) return;
            int next = indexOf(body, delimiter, headerEnd + 4);
            if (next < 0) return;
            int contentEnd = next;
            if (contentEnd >= 2 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') contentEnd -= 2;
            String partHeaders = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
            addPart(partHeaders, content);
            pos = next;
        }
    }

    private int skipLineEnd(int i) {
        while (i < body.length && (body[i] == '\r' || body[i] == '\n' || body[i] == ' ' || body[i] == '\t')) i++;
        return i;
    }

    private void addPart(String partHeaders, byte[] content) {
        String disposition = "";
        String contentType = "";
        for (String line : partHeaders.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            if (name.equals("content-disposition")) disposition = line.substring(colon + 1).trim();
            if (name.equals("content-type")) contentType = line.substring(colon + 1).trim();
        }
        String name = attribute(disposition, "name");
        if (name == null) name = "";
        String fileName = attribute(disposition, "filename");
        if (fileName != null) {
            files.put(name, new FilePart(fileName, contentType, content));
        } else {
            String charset = attribute(contentType, "charset");
            String value;
            try {
                value = new String(content, charset == null ? "UTF-8" : charset);
            } catch (Exception e) {
                value = new String(content, StandardCharsets.UTF_8);
            }
            params.put(name, value);
        }
    }

    /** Value of attr in a header like `form-data; name="x"; filename="y"` (quoted or bare), or null. */
    static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(attr)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
