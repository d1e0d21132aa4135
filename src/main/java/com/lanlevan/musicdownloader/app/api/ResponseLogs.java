/*
 * Answer of the log, lyric and feedback requests, holding only a status number.
 */
package com.lanlevan.musicdownloader.app.api;

public class ResponseLogs {
    public int status;
}
