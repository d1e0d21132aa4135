/*
 * Answer of the song request: the URL the track is fetched from.
 */
package com.lanlevan.musicdownloader.app.model;

public class SongResponse {
    public String url;
}
