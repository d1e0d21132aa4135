/*
 * Checks the startup path: App has created the notification channel, and launching MainActivity
 * starts the download service, then the timer service. It also checks that each created service
 * answers its start broadcast. With no storage permission the download request ends in the
 * permission toast, and the timer request makes TimerService broadcast its stop-player action.
 */
package com.lanlevan.musicdownloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.lanlevan.musicdownloader.app.service.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchStartsBothServicesAndEachAnswersItsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application before the test runs, so App's channel should
        // already exist.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("music_downloader_mp3juice_jdoe"));

        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication shadow = shadowOf(app);
        // getNextStartedService returns started services in order, so this also checks that
        // DownloadService starts first.
        assertEquals(DownloadService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(TimerService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        // Started intents are only recorded. Building and creating the services is what makes them
        // answer broadcasts.
        Robolectric.buildService(DownloadService.class).create();
        Robolectric.buildService(TimerService.class).create();
        app.sendBroadcast(new Intent(DownloadService.BROADCAST_START_DOWNLOAD_FILE)
                .putExtra(DownloadService.MEDIA_ITEM, new MediaItem("BEARDMAN", null, "ocean-version", "Ocean", "")));
        app.sendBroadcast(new Intent(TimerService.BROADCAST_START_TIMER));
        // One idle delivers both broadcasts and runs their handlers.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please allow the files permission. Download operation require file permission.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadow.getBroadcastIntents().stream()
                .anyMatch(intent -> "stop_music_player_mp3downloader_mp3juice_jdoe".equals(intent.getAction())));
    }
}
