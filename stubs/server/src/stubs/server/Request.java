// Stands in for the request handling of the app's remote servers (REST API, web root, ads provider,
// context service): one parsed HTTP request of the replacement servers.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Method, path, query and form parameters of a request, kept in the order they were sent.
 */
final class Request {

    final String method;
    final String path;
    /** "http://host:port" as the client addressed it. */
    final String root;
    final String rawQuery;
    final String rawBody;
    final List<String[]> query;
    final List<String[]> form;

    Request(HttpExchange exchange, int port) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        root = "http://" + (host == null || host.isEmpty() ? "localhost:" + port : host);
        String q = exchange.getRequestURI().getRawQuery();
        rawQuery = q == null ? "" : q;
        query = pairs(rawQuery, false);
        rawBody = "POST".equalsIgnoreCase(method) ? read(exchange.getRequestBody()) : "";
        form = pairs(rawBody, true);
    }

    /**
     * Value of a form parameter, else of a query parameter, else null.
     */
    String param(String name) {
        for (String[] pair : form) {
            if (pair[0].equals(name)) {
                return pair[1];
            }
        }
        for (String[] pair : query) {
            if (pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    /**
     * Value of a parameter, "" when absent.
     */
    String get(String name) {
        String value = param(name);
        return value == null ? "" : value;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static List<String[]> pairs(String text, boolean plusIsSpace) {
        List<String[]> list = new ArrayList<>();
        if (text.isEmpty()) {
            return list;
        }
        for (String part : text.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            list.add(new String[] {decode(key, plusIsSpace), decode(value, plusIsSpace)});
        }
        return list;
    }

    /**
     * Percent-decodes UTF-8 text; a '%' not followed by two hex digits stays as it is.
     */
    static String decode(String text, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && hex(text.charAt(i + 1)) >= 0 && hex(text.charAt(i + 2)) >= 0) {
                out.write(hex(text.charAt(i + 1)) * 16 + hex(text.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < text.length()) {
                    bytes = text.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }
}
