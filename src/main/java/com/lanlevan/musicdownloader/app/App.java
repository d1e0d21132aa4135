/*
 * Runs once per process at startup: it builds the download record store, then on Android 8 and
 * later registers the low-importance notification channel.
 */
package com.lanlevan.musicdownloader.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.lanlevan.mp3downloader.mp3skulls.R;

import e.g.a.a.c.q;

/**
 * Hands the download records their context and creates the channel that download notifications
 * are posted to.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Record lookups and inserts in q go through the helper built here, so this must run
        // before any of them.
        q.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "music_downloader_mp3juice_jdoe", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }
}
