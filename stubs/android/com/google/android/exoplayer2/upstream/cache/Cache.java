/*
 * Stand-in for ExoPlayer (not served): only what DownloadUtil calls.
 */
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
