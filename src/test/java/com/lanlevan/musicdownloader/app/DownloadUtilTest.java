/*
 * Checks that DownloadUtil builds its cache and its ExoPlayer DownloadManager only once per
 * process and places them under the app's external directories.
 */
package com.lanlevan.musicdownloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.lanlevan.musicdownloader.app.service.DownloadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    @Test
    public void oneCacheAndOneManagerOverIt() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = DownloadUtil.getDownloadManager(app);

        // The cache lives in external-files/downloads; the manager's action file is
        // external-cache/actions.
        assertTrue(new File(app.getExternalFilesDir(null), "downloads").isDirectory());
        assertSame(DownloadUtil.getCache(app), manager.cache);
        // assertSame shows that the second call returns the kept manager and does not build
        // another.
        assertSame(manager, DownloadUtil.getDownloadManager(app));
        assertEquals(new File(app.getExternalCacheDir(), "actions"), manager.actionFile);
    }
}
