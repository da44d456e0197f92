// Stand-in for the WordPlay REST backend, for local runs and tests; not the real server.
// Minimal multipart/form-data parser: enough for the single-file uploads the app sends.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class Multipart {

    /** One part of a multipart body. filename is null for plain form fields. */
    record Part(String filename, String contentType, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** Parses a multipart/form-data body; throws HttpError 400 when it is not one. */
    static List<Part> parse(String contentType, byte[] body) {
        String boundary = boundaryOf(contentType);
        if (boundary == null) throw new HttpError(400, "expected multipart/form-data with a boundary");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) throw new HttpError(400, "multipart boundary not found");
        List<Part> parts = new ArrayList<>();
        while (true) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int headersEnd = indexOf(body, headerEnd, pos);
            if (headersEnd < 0) throw new HttpError(400, "malformed multipart part");
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = indexOf(body, nextDelimiter, dataStart);
            if (dataEnd < 0) throw new HttpError(400, "unterminated multipart part");
            parts.add(partOf(headers, Arrays.copyOfRange(body, dataStart, dataEnd)));
            pos = dataEnd + 2; // now at "--boundary"
        }
        return parts;
    }

    private static Part partOf(String headers, byte[] data) {
        String filename = null, type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-type")) type = value;
            if (key.equals("content-disposition")) filename = param(value, "filename");
        }
        return new Part(filename, type, data);
    }

    static String boundaryOf(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return null;
        return param(contentType, "boundary");
    }

    /** Reads a `key=value` or `key="value"` parameter out of a header value. */
    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
