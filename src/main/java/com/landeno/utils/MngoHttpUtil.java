/*
 * Sends form-encoded POST requests and plain GET requests over HttpURLConnection and gives the
 * response body as text. doPost builds its body with getRequestData, and both methods then go
 * through request, where a non-null body is what makes the call a POST. Any status other than 200,
 * any exception and any timeout end in null, so callers test for null rather than catch.
 */
package com.landeno.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP for the SDK's requests; a failed request gives null, which the parsers take as a network
 * error.
 */
public class MngoHttpUtil {

    private static final String TAG = "MngoHttpUtil";
    /**
     * In milliseconds, and applied separately to the connect wait and to each read wait.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * POSTs the map form-encoded and gives the response's body, or null.
     */
    public static String doPost(String url, Map<String, String> map, String charset) {
        // An empty map gives an empty but non-null body, so request still posts.
        return request(url, getRequestData("POST", map, charset), charset);
    }

    public static String get(String url) {
        return request(url, null, "UTF-8");
    }

    /**
     * The map URL-encoded as "k=v&k=v", leaving out null values; for "GET" it starts with "?".
     */
    public static String getRequestData(String method, Map<String, String> map, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // Example: {a=1, b="x y"} in UTF-8 gives "a=1&b=x+y", since URLEncoder writes a
                // space as '+'. Pairs follow the map's iteration order, and an encoding failure
                // stops the loop, leaving the text built so far as the result.
                sb.append(sb.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), charset));
            }
        } catch (Exception e) {
            MngoUtil.log(TAG, "getRequestData " + e);
        }
        return "GET".equals(method) ? "?" + sb : sb.toString();
    }

    private static String request(String url, String body, String charset) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(charset));
                out.close();
            }
            // Any other status returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Copies up to 4096 bytes per read until read gives -1 at the end of the stream.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString(charset);
        } catch (Exception e) {
            MngoUtil.log(TAG, "request failed " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
