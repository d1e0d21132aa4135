/*
 * Makes a track model parcelable so it can travel as an intent extra, and links it to its kept
 * record in q. The parcel holds the five strings in constructor order, then fastDl as an int, then
 * downloadId. writeToParcel and the Parcel constructor must keep exactly that order, or fields are
 * read into the wrong slots.
 */
package com.lanlevan.musicdownloader.app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import e.g.a.a.c.q;

/**
 * A track handed to DownloadService as an intent extra. Its notification id comes from its media
 * id, so every update for one item lands on the same notification.
 */
public class MediaItem extends MediaItemModel implements Parcelable {
    public int downloadId;

    public MediaItem(String artist, String imageUrl, String mediaId, String title, String trackUrl) {
        super(artist, imageUrl, mediaId, title, trackUrl);
    }

    protected MediaItem(Parcel in) {
        super(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        fastDl = in.readInt() != 0;
        downloadId = in.readInt();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public int getNotificationId() {
        // String.hashCode gives the same value for equal ids on every run, so all updates for a
        // track reach one notification; a null mediaId throws NullPointerException.
        return mediaId.hashCode();
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * The kept record of this item, or null when it was never downloaded.
     */
    public Download getDownload(Context context) {
        // The context is not used. The lookup goes through q's static helper, so App must already
        // have called q.init.
        return q.i(mediaId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist);
        dest.writeString(imageUrl);
        dest.writeString(mediaId);
        dest.writeString(title);
        dest.writeString(trackUrl);
        dest.writeInt(fastDl ? 1 : 0);
        dest.writeInt(downloadId);
    }
}
