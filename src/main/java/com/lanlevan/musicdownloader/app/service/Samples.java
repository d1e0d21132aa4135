/*
 * Supplies a fixed list of sample tracks and turns a sample or a MediaItem into a
 * MediaDescriptionCompat. Each description carries the same bitmap as its icon, album art and
 * display icon.
 */
package com.lanlevan.musicdownloader.app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.lanlevan.mp3downloader.mp3skulls.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import e.g.a.a.c.v;

public final class Samples {

    /**
     * One hard-coded entry; the arguments follow the constructor order of artist, image URL, media
     * id, title, track URL and bitmap resource.
     */
    public static final Sample[] SAMPLES =
        {

            new Sample("BEARDMAN", "https://images.unsplash.com/photo-1465225314224-587cd83d322b?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60", "ocean-version", "Ocean", "https://mp3d.jamendo.com/download/track/1694430/mp32", getRandomBitmap()),

        };

    /**
     * Returns the same iconmusic resource on every call, so every sample and media item gets that
     * artwork.
     */
    public static int getRandomBitmap() {
        return R.drawable.iconmusic;
    }

    public static Bitmap getBitmap(Context context, int resourceId) {
        // The drawable must be a BitmapDrawable; any other drawable type makes the cast throw
        // ClassCastException.
        return ((BitmapDrawable)context.getResources().getDrawable(resourceId)).getBitmap();
    }

    public static Bitmap getDefaultBitmap(Context context) {
        // Decodes a new bitmap from the resource on each call; nothing is cached.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.iconmusic);
    }

    public static MediaDescriptionCompat getMediaDescription(Context context, Sample sample) {
        Bundle extras = new Bundle();
        // This one bitmap object serves as album art, display icon and icon bitmap.
        Bitmap bitmap = getBitmap(context, sample.bitmapResource);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        return new MediaDescriptionCompat.Builder()
                .setMediaId(sample.mediaId)
                .setTitle(sample.title)
                .setDescription(v.a(sample.title, sample.artist))
                .setIconBitmap(bitmap)
                .setExtras(extras)
                .build();
    }

    public static MediaDescriptionCompat getMediaDescriptionFromMediaItem(Context context, MediaItem mediaItem) {
        Bundle extras = new Bundle();
        // The media item's own artwork is not used; the icon always comes from getRandomBitmap.
        Bitmap bitmap = getBitmap(context, getRandomBitmap());
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
        return new MediaDescriptionCompat.Builder()
                .setMediaId(mediaItem.getMediaId())
                .setTitle(mediaItem.getTitle())
                .setDescription(v.a(mediaItem.getTitle(), mediaItem.getArtist()))
                .setIconBitmap(bitmap)
                .setExtras(extras)
                .build();
    }

    public static final class Sample {

        public String imageUrl;
        public String mediaId;
        public String artist;
        public String trackUrl;
        public String title;
        public int bitmapResource;

        /**
         * The parameter order differs from the field order above, so callers must pass the artist
         * first and the title fourth.
         */
        public Sample(String artist, String imageUrl, String mediaId, String title, String trackUrl, int bitmapResource) {
            this.artist = artist;
            this.imageUrl = imageUrl;
            this.mediaId = mediaId;
            this.title = title;
            this.trackUrl = trackUrl;
            this.bitmapResource = bitmapResource;
        }

        @Override
        public String toString() {
            return title;
        }
    }

}
