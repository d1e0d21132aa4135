/*
 * Stand-in for ExoPlayer (not served): only what DownloadUtil calls.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/**
 * A cache kept in one folder, made when the cache is.
 */
public class SimpleCache implements Cache {
    public final File cacheDir;

    public SimpleCache(File cacheDir, NoOpCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }
}
