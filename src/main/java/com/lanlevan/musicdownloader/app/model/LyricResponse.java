/*
 * Answer of the lyric request, with the lyric as one string.
 */
package com.lanlevan.musicdownloader.app.model;

public class LyricResponse {
    public String lyric;
}
