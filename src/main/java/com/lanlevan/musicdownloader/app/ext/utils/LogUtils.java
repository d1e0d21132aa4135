/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.lanlevan.musicdownloader.app.ext.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String message) {
        Log.d("MusicDownloader", message);
    }
}
