/*
 * Reads the base URL from a JVM system property on every call, so a changed property takes effect
 * at once; tests depend on this to redirect searches.
 */
package com.lanlevan.musicdownloader.app.utils;

public class JdkmdenJav {

    /**
     * The video site's base URL, ending in "/". It is the setting base.url, by default a server on
     * this machine.
     */
    public static String getBaseUrl() {
        String url = System.getProperty("base.url", "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }
}
