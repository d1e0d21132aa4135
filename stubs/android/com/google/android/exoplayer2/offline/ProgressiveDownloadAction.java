/*
 * Stand-in for ExoPlayer (not served): only what DownloadUtil calls.
 */
package com.google.android.exoplayer2.offline;

public class ProgressiveDownloadAction {
    public static final Object DESERIALIZER = new Object();
}
