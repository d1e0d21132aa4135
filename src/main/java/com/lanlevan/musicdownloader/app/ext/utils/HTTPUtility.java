/*
 * Fetches a page as text with OkHttp. Every call goes through one shared client, so connections
 * and threads are pooled across calls.
 */
package com.lanlevan.musicdownloader.app.ext.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HTTPUtility {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * GETs the page with these headers and returns its body. A status other than 2xx throws.
     */
    public static String downloadPageSource(String url, Map<String, String> headers) throws IOException {
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).build();
        // try-with-resources closes the response and releases its connection, even when the status
        // check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // string() reads the whole body into memory and decodes it with the charset from its
            // content type, or UTF-8 by default.
            return response.body().string();
        }
    }
}
