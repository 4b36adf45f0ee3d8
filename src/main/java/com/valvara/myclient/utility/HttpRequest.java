package com.valvara.myclient.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the backend: the map is sent as a form-encoded body and the response body is
 * read back as text. When the system property myclient.server is set (e.g.
 * http://127.0.0.1:8080), it takes the place of the URL's scheme and host.
 */
public class HttpRequest {
    public enum Method { POST }

    private final String url;
    private Method method = Method.POST;
    private HashMap<String, String> data = new HashMap<>();

    public HttpRequest(String url) {
        this.url = server(url);
    }

    /** The URL with its scheme and host replaced by the myclient.server setting, when it is set. */
    public static String server(String url) {
        String server = System.getProperty("myclient.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public HttpRequest prepare(Method method) {
        this.method = method;
        return this;
    }

    public HttpRequest withData(HashMap<String, String> data) {
        this.data = data;
        return this;
    }

    public String sendAndReadString() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : data.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
