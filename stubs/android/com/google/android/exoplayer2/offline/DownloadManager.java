/*
 * Stand-in for ExoPlayer (not served): only what DownloadUtil calls.
 */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

import java.io.File;

/**
 * Downloads into a cache, keeping its pending actions in actionFile.
 */
public class DownloadManager {
    public final Cache cache;
    public final DataSource.Factory upstreamFactory;
    public final File actionFile;

    public DownloadManager(Cache cache, DataSource.Factory upstreamFactory, File actionFile, Object... deserializers) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
        this.actionFile = actionFile;
    }
}
