/*
 * Config answer filled by Gson, holding only a key.
 */
package com.lanlevan.musicdownloader.app.api;

public class ConfApp {
    public String key;
}
