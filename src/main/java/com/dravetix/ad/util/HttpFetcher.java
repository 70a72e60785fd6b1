/*
 * Performs a blocking HTTP GET on the calling thread and gathers the whole body in memory before
 * decoding it, so it suits only small replies.
 */
package com.dravetix.ad.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 简单的 HTTP GET 请求
 */
public class HttpFetcher {
    /**
     * Returns the body as UTF-8 text; a network failure or an error status throws IOException.
     * Characters outside ASCII in the URL (a city name) are sent percent-encoded.
     */
    public static String fetch(String url) throws IOException {
        // URI.create throws an unchecked IllegalArgumentException for text that is not a valid
        // URI, so callers do not receive that case as an IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding the collected bytes once keeps a multi-byte character intact even when it
            // straddles two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            // Runs after the stream closes, whether the read succeeded or threw.
            connection.disconnect();
        }
    }
}
