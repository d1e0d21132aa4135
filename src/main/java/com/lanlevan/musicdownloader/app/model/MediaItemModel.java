/*
 * Plain field holder for one track. Its identity depends on mediaId alone, so lists and sets treat
 * two models of the same track as one.
 */
package com.lanlevan.musicdownloader.app.model;

import java.util.Objects;

/**
 * One track as the search and the API answer it. Two models are equal when their media ids are.
 */
public class MediaItemModel {
    public String artist;
    public String imageUrl;
    public String mediaId;
    public String title;
    public String trackUrl;
    public boolean fastDl;

    public MediaItemModel(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.mediaId = mediaId;
        this.title = title;
        this.trackUrl = trackUrl;
    }

    public String getArtist() {
        return artist;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setFastDl(boolean fastDl) {
        this.fastDl = fastDl;
    }

    @Override
    public boolean equals(Object o) {
        // Other fields are ignored: two models with the same id and different titles are equal,
        // and two null ids are also equal. A MediaItem equals a plain model that has the same id.
        return o instanceof MediaItemModel && Objects.equals(mediaId, ((MediaItemModel) o).mediaId);
    }

    @Override
    public int hashCode() {
        // Matches equals; Objects.hashCode gives 0 for a null id.
        return Objects.hashCode(mediaId);
    }
}
