/*
 * Keeps one ExoPlayer download cache and one DownloadManager per process, each created on first
 * request and shared after that. getDownloadManager builds its manager on top of getCache, so both
 * use the same cache folder. Both methods are synchronized on the class, so concurrent first calls
 * still create only one instance.
 */
package com.lanlevan.musicdownloader.app.service;

import android.content.Context;

import com.lanlevan.mp3downloader.mp3skulls.R;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class DownloadUtil {

    public static DownloadManager downloadManager;
    public static Cache cache;

    /**
     * Once the cache exists, later calls ignore their context argument.
     */
    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            // The cache lives in "downloads" under the app's external files folder. With
            // NoOpCacheEvictor nothing is evicted, so it grows until it is cleared.
            File cacheDirectory = new File(context.getExternalFilesDir(null), "downloads");
            cache = new SimpleCache(cacheDirectory, new NoOpCacheEvictor());
        }
        return cache;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            DataSource.Factory upstreamFactory =
                    new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)));
            downloadManager =
                    new DownloadManager(
                            getCache(context),
                            upstreamFactory,
                            new File(context.getExternalCacheDir(), "actions"),
                            ProgressiveDownloadAction.DESERIALIZER);
        }
        return downloadManager;
    }

}
