/*
 * Drives DownloadService only through broadcasts on Robolectric's main looper, against the test
 * server, and checks the written file, the notification, the result broadcast and the kept record.
 * createService builds a fresh service for each test; requests go out with sendBroadcast, and
 * results are read back from the broadcasts Robolectric records, filtered to the receive-download
 * action. The download finishes off the main thread, so tests poll with waitFor until a result
 * appears. Storage permission is granted in each test that needs it, and the last test also checks
 * the refusal without it.
 */
package com.lanlevan.musicdownloader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.DownloadService;

import e.g.a.a.c.v;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends ServerTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void createService() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The tests depend on the created service answering request broadcasts, so this must run
        // before any sendBroadcast.
        Robolectric.buildService(DownloadService.class).create();
    }

    /** Sends the request and runs the main looper until the result broadcast; returns its message. */
    private String download(String action, MediaItem item) throws InterruptedException {
        // waitFor gives up without failing, so the result may still be null; returning null lets
        // the caller's assertEquals report the missing result.
        app.sendBroadcast(new Intent(action).putExtra(DownloadService.MEDIA_ITEM, item));
        waitFor(() -> result() != null);
        return result() == null ? null : result().getStringExtra(DownloadService.BROADCAST_MESSAGE);
    }

    private Stream<Intent> results() {
        // Robolectric records every broadcast sent during the test, requests included, so
        // filtering by action keeps only the service's results.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> DownloadService.BROADCAST_RECEIVE_DOWNLOAD_FILE.equals(intent.getAction()));
    }

    private Intent result() {
        return results().findFirst().orElse(null);
    }

    private static String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into "null" instead of throwing, so a mismatch
        // appears in the assertion message.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void downloadWritesTheTrackNotifiesAndKeepsTheRecord() throws Exception {
        // Without this grant the service refuses with a toast, as the last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server serves this track as "trk09:" repeated 8192 times, 49152 bytes, which the
        // file check compares exactly.
        MediaItem item = new MediaItem("Nadia Frost", null, "trk09", "Paper Planes over the Thames", base + "track/trk09.mp3");

        assertEquals(DownloadService.BROADCAST_MESSAGE_SUCCESS, download(DownloadService.BROADCAST_START_DOWNLOAD_FILE, item));

        File file = new File(Environment.getExternalStorageDirectory(),
                "Music Downloader/" + v.b(item.getTitle(), item.getArtist()) + ".mp3");
        assertEquals("trk09:".repeat(8192), new String(Files.readAllBytes(file.toPath())));
        Notification done = notifications.getNotification(item.getNotificationId());
        // The title is cut to its first 20 characters, "Paper Planes over th", followed by "..".
        assertEquals("Paper Planes over th..", text(done, Notification.EXTRA_TITLE));
        assertEquals("Download successfull", text(done, Notification.EXTRA_TEXT));
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
        // The result broadcast carries the item back, rebuilt through MediaItem.CREATOR.
        assertEquals("trk09", ((MediaItem) result().getParcelableExtra(DownloadService.MEDIA_ITEM)).getMediaId());
        assertEquals(file.getPath(), item.getDownload(app).getFilePath());

        // A second request for a kept item is answered with a toast during one main-looper pass,
        // so a single idle is enough.
        app.sendBroadcast(new Intent(DownloadService.BROADCAST_START_DOWNLOAD_FILE).putExtra(DownloadService.MEDIA_ITEM, item));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paper Planes over the Thames - File already downloaded.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two requests in flight together must each end in a result broadcast and a kept record;
     * waiting for a count of two covers both.
     */
    @Test
    public void secondRequestBeforeTheFirstEndsKeepsBothRecords() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaItem first = new MediaItem("Mai Lan Trio", null, "trk01", "Rain on Dong Khoi", base + "track/trk01.mp3");
        MediaItem second = new MediaItem("Mai Lan Trio", null, "trk02", "Lotus Blue", base + "track/trk02.mp3");

        app.sendBroadcast(new Intent(DownloadService.BROADCAST_START_DOWNLOAD_FILE).putExtra(DownloadService.MEDIA_ITEM, first));
        app.sendBroadcast(new Intent(DownloadService.BROADCAST_START_DOWNLOAD_FILE).putExtra(DownloadService.MEDIA_ITEM, second));
        waitFor(() -> results().count() == 2);

        assertNotNull(first.getDownload(app));
        assertNotNull(second.getDownload(app));
    }

    /**
     * Bulk requests post under the shared BULKDOWNLOADER_NOTIFICATION_ID, not the item's own id.
     * This title and artist hold nothing v.b would replace, so the v.a name equals the v.b name.
     */
    @Test
    public void bulkDownloadNamesTheFileWithVa() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaItem item = new MediaItem("Kenji Sato", null, "trk17", "Shibuya Pulse", base + "track/trk17.mp3");

        app.sendBroadcast(new Intent(DownloadService.BROADCAST_START_BULK_DOWNLOAD_FILE).putExtra(DownloadService.MEDIA_ITEM, item));
        // The "Bulk Downloading" text is posted when the request is handled, before the fetch
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bulk Downloading", text(notifications.getNotification(DownloadService.BULKDOWNLOADER_NOTIFICATION_ID), Notification.EXTRA_TEXT));
        waitFor(() -> result() != null);

        assertEquals(DownloadService.BROADCAST_MESSAGE_SUCCESS, result().getStringExtra(DownloadService.BROADCAST_MESSAGE));
        File file = new File(Environment.getExternalStorageDirectory(), "Music Downloader/" + v.a("Shibuya Pulse", "Kenji Sato") + ".mp3");
        // Only the length is compared: 6 × 8192 = 49152 bytes.
        assertEquals("trk17:".repeat(8192).length(), file.length());
        // The same bulk notification is later updated to success.
        assertEquals("Download successfull", text(notifications.getNotification(DownloadService.BULKDOWNLOADER_NOTIFICATION_ID), Notification.EXTRA_TEXT));
    }

    /**
     * Without permission nothing is posted or created. With permission, a track the server lacks
     * ends in the failed message and leaves no record.
     */
    @Test
    public void missingTrackFailsAndMissingPermissionFetchesNothing() throws Exception {
        MediaItem item = new MediaItem("Nobody", null, "gone1", "Lost Song", base + "track/gone1.mp3");
        app.sendBroadcast(new Intent(DownloadService.BROADCAST_START_DOWNLOAD_FILE).putExtra(DownloadService.MEDIA_ITEM, item));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please allow the files permission. Download operation require file permission.", ShadowToast.getTextOfLatestToast());
        // No notification and no app folder show that the request stopped before any download
        // began.
        assertEquals(0, notifications.size());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music Downloader").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server has no gone1 track, so the fetch fails.
        assertEquals(DownloadService.BROADCAST_MESSAGE_FAILED, download(DownloadService.BROADCAST_START_DOWNLOAD_FILE, item));
        assertEquals("Download failed. Try again please.", text(notifications.getNotification(item.getNotificationId()), Notification.EXTRA_TEXT));
        // A failed download keeps no row, so getDownload returns null.
        assertNull(item.getDownload(app));
    }
}
