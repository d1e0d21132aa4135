/*
 * Handles MP3 download requests that arrive as broadcasts while the service exists, saving files
 * under an app-named folder in external storage. onCreate registers two receivers, one for single
 * requests and one for bulk requests. Each receiver reads a MediaItem extra, checks the
 * write-storage permission and skips items for which q.i returns a record. Otherwise it builds a
 * request from the URL, folder and file name and attaches progress, completion and error
 * callbacks. Those callbacks update a notification through the shared builder and
 * notificationManager fields, broadcast the item with a success or failure message, and on success
 * pass the file to the media scanner and MediaStore.
 */
package com.lanlevan.musicdownloader.app.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.lanlevan.mp3downloader.mp3skulls.R;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import d.i.h.h_2;
import d.i.h.l;

import e.f.b;
import e.f.c_2;
import e.f.e_2;
import e.f.i_2;
import e.f.p.a;
import e.f.p.d_2;
import e.g.a.a.c.q;
import e.g.a.a.c.v;

import java.io.File;

public class DownloadService extends Service {
    public static final int BULKDOWNLOADER_NOTIFICATION_ID = 19828;
    /**
     * Replaced by every request's addNotificationProgress or addNotificationProgressBulk call. The
     * callbacks read this field when they run rather than capturing it, so they act on whichever
     * builder the newest request created.
     */
    public h_2 builder;
    /**
     * Also recreated on every request, in both cases from this service as context.
     */
    public l notificationManager;
    /**
     * Each received request overwrites this. The callbacks use the item of their own request.
     */
    public MediaItem currentMediaItem;
    /**
     * Extra key for the parcelable MediaItem, both in incoming requests and in the result
     * broadcast built by sendBroadcast.
     */
    public static final String MEDIA_ITEM = "media_item";
    /**
     * Action of the result broadcast; listeners read BROADCAST_MESSAGE from it to tell success
     * from failure.
     */
    public static final String BROADCAST_RECEIVE_DOWNLOAD_FILE = "receive_download_file_mp3downloader_mp3juice_jdoe";
    /**
     * Actions the two receivers are registered for in onCreate; a sender's intent action must
     * match one exactly.
     */
    public static final String BROADCAST_START_DOWNLOAD_FILE = "start_download_file_mp3downloader_mp3juice_jdoe";
    public static final String BROADCAST_START_BULK_DOWNLOAD_FILE = "start_bulk_download_file_mp3downloader_mp3juice_jdoe";
    public static final String BROADCAST_MESSAGE_FAILED = "failed_mp3juice_jdoe";
    public static final String BROADCAST_MESSAGE_SUCCESS = "success_mp3juice_jdoe";
    public static final String BROADCAST_MESSAGE = "message_mp3juice_jdoe";

    /**
     * Returned from onBind, so a bound client in the same process can call getService and use this
     * instance directly.
     */
    public final IBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }



    public BroadcastReceiver startDownloadFile = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // Without the write-storage permission the request is dropped after the toast; nothing
            // is queued to retry once permission is granted.
            if(!checkPermission()){
                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();
            }
            else {
                // The sender must put a MediaItem under MEDIA_ITEM, because getTrackUrl is called
                // on it below, outside any try block.
                final MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);

                currentMediaItem = mediaItem;

                String url = currentMediaItem.getTrackUrl();
                // The folder is named after the app at the external storage root and ends with a
                // separator.
                String dirPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator;
                File f = new File(dirPath);
                if (!f.exists()) {
                    // mkdir creates only this last level, and its result is not checked.
                    f.mkdir();
                }
                String fileName = v.b(mediaItem.getTitle(), mediaItem.getArtist()) + ".mp3";
                Download downloadMediaItem = q.i(mediaItem.getMediaId());

                // A non-null result for the media id ends the request with the already-downloaded
                // toast; only a null result leads to a new download.
                if (downloadMediaItem == null) {
                    try {
                        // The notification is posted before the request is built, so builder and
                        // notificationManager are set before any callback can read them.
                        addNotificationProgress(currentMediaItem);
                        d_2 downloadRequest = new d_2(
                                url,
                                dirPath,
                                fileName);
                        a prDownloader = new a(downloadRequest);

                        prDownloader.n = new e_2() {
                            @Override
                            public void onStartOrResume() {
                            }
                        };
                        prDownloader.o = new c_2() {
                            @Override
                            public void onPause() {
                            }
                        };
                        // Written fully qualified because the imported d_2 already names the
                        // request class; e.f.a in onError is qualified for the same reason.
                        prDownloader.l = new e.f.d_2() {
                            @Override
                            public void onProgress(final i_2 progress) {
                                if(builder != null){
                                    builder.a((int) progress.b, (int) progress.a_4, false);
                                    builder.N.icon = R.drawable.ic_notification_music;
                                    // mediaItem.getNotificationId() keys every update for this
                                    // request, from the first post in addNotificationProgress
                                    // through completion or error.
                                    notificationManager.a(mediaItem.getNotificationId(), builder.a());
                                }
                            }
                        };
                        int downloadId = prDownloader.a(new b() {
                            @Override
                            public void onDownloadComplete() {
                                // The result broadcast goes out first, before the notification,
                                // record, scanner and MediaStore steps.
                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_SUCCESS);
                                builder.b("Download successfull");
                                // A title longer than 21 characters is cut to its first 20 plus
                                // "..": a 25-character title becomes 22 characters. A title of
                                // exactly 21 characters stays whole.
                                String notificationTitle = (mediaItem.getTitle().length()>21) ? mediaItem.getTitle().substring(0, 20) + ".." : mediaItem.getTitle();
                                builder.a(notificationTitle);
                                builder.N.icon = R.drawable.ic_notification_music;
                                builder.a(100, 100, false);

                                notificationManager.a(mediaItem.getNotificationId(), builder.a());

                                q.a(DownloadService.this, mediaItem);

                                // The scanner gets the saved file path with the audio/mpeg type;
                                // its callback only logs the path and the resulting URI.
                                MediaScannerConnection.scanFile(context, new String[] {mediaItem.getDownload(context).getFilePath()},
                                        new String[] {"audio/mpeg"},
                                        new MediaScannerConnection.OnScanCompletedListener() {

                                            @Override
                                            public void onScanCompleted(String path,
                                                                        Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                            }
                                        });

                                ContentValues values = new ContentValues();
                                // DATE_ADDED is in seconds, so milliseconds are divided by 1000
                                // with integer division: 5,999 ms gives 5.
                                values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                                values.put(MediaStore.MediaColumns.DATA, mediaItem.getDownload(context).getFilePath());
                                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                                values.put(MediaStore.Audio.Media.TITLE, mediaItem.getTitle());
                                values.put(MediaStore.Audio.Media.ARTIST, mediaItem.getArtist());

                                // A failed insert is swallowed, so the success broadcast and
                                // notification already sent still stand.
                                try {
                                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                                } catch (Exception ignored) {}
                            }

                            @Override
                            public void onError(e.f.a error) {
                                // On error only the failure broadcast and the notification change
                                // happen; no q.a call, scan or MediaStore row follows.
                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_FAILED);
                                builder.b("Download failed. Try again please.");
                                String notificationTitle = (mediaItem.getTitle().length()>21) ? mediaItem.getTitle().substring(0, 20) + ".." : mediaItem.getTitle();
                                builder.a(notificationTitle);
                                builder.N.icon = R.drawable.ic_notification_music;

                                notificationManager.a(mediaItem.getNotificationId(), builder.a());
                            }
                        });

                        // currentMediaItem still refers to this request's mediaItem here, because
                        // both were set in this same receive; the int returned by prDownloader.a
                        // goes to setDownloadId.
                        currentMediaItem.setDownloadId(downloadId);

                    } catch (Exception e){
                        // Any exception while building the notification, request or callbacks ends
                        // here in a long toast carrying its message; the request is not retried.
                        Toast.makeText(DownloadService.this, "Nothing to download. = " + e.getLocalizedMessage()+".\n Try again later, please!", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(DownloadService.this, mediaItem.getTitle() + " - File already downloaded.", Toast.LENGTH_LONG).show();
                }


            }
        }
    };
    /**
     * Bulk variant with the same flow as startDownloadFile. The notification and its updates go
     * under the fixed BULKDOWNLOADER_NOTIFICATION_ID.
     */
    public BroadcastReceiver startBulkDownloadFile = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            if(!checkPermission()){
                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();
            }
            else {
                final MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);

                currentMediaItem = mediaItem;

                String url = currentMediaItem.getTrackUrl();
                String dirPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator;
                File f = new File(dirPath);
                if (!f.exists()) {
                    f.mkdir();
                }
                // Unlike the single receiver, the file name comes from v.a rather than v.b.
                String fileName = v.a(mediaItem.getTitle(), mediaItem.getArtist()) + ".mp3";
                Download downloadMediaItem = q.i(mediaItem.getMediaId());

                if (downloadMediaItem == null) {
                    try {
                        addNotificationProgressBulk(currentMediaItem);
                        d_2 downloadRequest = new d_2(
                                url,
                                dirPath,
                                fileName);
                        a prDownloader = new a(downloadRequest);

                        prDownloader.n = new e_2() {
                            @Override
                            public void onStartOrResume() {
                            }
                        };
                        prDownloader.o = new c_2() {
                            @Override
                            public void onPause() {
                            }
                        };
                        prDownloader.l = new e.f.d_2() {
                            @Override
                            public void onProgress(i_2 progress) {
                                if(builder != null){
                                    builder.a((int) progress.b, (int) progress.a_4, false);
                                    builder.N.icon = R.drawable.ic_notification_music;
                                    notificationManager.a(BULKDOWNLOADER_NOTIFICATION_ID, builder.a());
                                }

                            }
                        };
                        int downloadId = prDownloader.a(new b() {
                            @Override
                            public void onDownloadComplete() {
                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_SUCCESS);
                                builder.b("Download successfull");
                                String notificationTitle = (mediaItem.getTitle().length()>21) ? mediaItem.getTitle().substring(0, 20) + ".." : mediaItem.getTitle();
                                builder.a(notificationTitle);
                                builder.N.icon = R.drawable.ic_notification_music;

                                notificationManager.a(BULKDOWNLOADER_NOTIFICATION_ID, builder.a());

                                q.a(DownloadService.this, mediaItem);

                                MediaScannerConnection.scanFile(context, new String[] {mediaItem.getDownload(context).getFilePath()},
                                        new String[] {"audio/mpeg"},
                                        new MediaScannerConnection.OnScanCompletedListener() {

                                            @Override
                                            public void onScanCompleted(String path,
                                                                        Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                            }
                                        });

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                                values.put(MediaStore.MediaColumns.DATA, mediaItem.getDownload(context).getFilePath());
                                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                                values.put(MediaStore.Audio.Media.TITLE, mediaItem.getTitle());
                                values.put(MediaStore.Audio.Media.ARTIST, mediaItem.getArtist());

                                try {
                                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                                } catch (Exception ignored) {}
                            }

                            @Override
                            public void onError(e.f.a error) {
                                sendBroadcast(mediaItem, BROADCAST_MESSAGE_FAILED);
                                builder.b("Download failed. Try again please.");
                                String notificationTitle = (mediaItem.getTitle().length()>21) ? mediaItem.getTitle().substring(0, 20) + ".." : mediaItem.getTitle();
                                builder.a(notificationTitle);
                                builder.N.icon = R.drawable.ic_notification_music;

                                notificationManager.a(BULKDOWNLOADER_NOTIFICATION_ID, builder.a());
                            }
                        });

                        currentMediaItem.setDownloadId(downloadId);
                    } catch (Exception e){
                        Toast.makeText(DownloadService.this, "Nothing to download. = " + e.getLocalizedMessage()+".\n Try again later, please!", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(DownloadService.this, mediaItem.getTitle() + " - File already downloaded.", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Creates a new builder for each request and posts its first notification under the item's
     * notification id, with the full title. The callbacks later shorten that title to 20
     * characters plus ".." when it is longer than 21.
     */
    private void addNotificationProgress(MediaItem item) {

        builder = new h_2(this, "music_downloader_mp3juice_jdoe");

        builder.N.icon = R.drawable.ic_notification_music;

        builder.b("Downloading");
        builder.a(item.getTitle());

        // Single downloads use default priority; the bulk variant uses low priority.
        builder.l = NotificationCompat.PRIORITY_DEFAULT;

        builder.a(Notification.DEFAULT_LIGHTS);
        builder.a(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.a(Notification.FLAG_AUTO_CANCEL, true);
        builder.N.vibrate = new long[] {0};

        notificationManager = new l(DownloadService.this);

        notificationManager.a(item.getNotificationId(), builder.a());
    }

    /**
     * Same as addNotificationProgress except for the "Bulk Downloading" text, low priority and the
     * fixed bulk id.
     */
    private void addNotificationProgressBulk(MediaItem item) {

        builder = new h_2(this, "music_downloader_mp3juice_jdoe");

        builder.N.icon = R.drawable.ic_notification_music;

        builder.b("Bulk Downloading");
        builder.a(item.getTitle());

        builder.l = NotificationCompat.PRIORITY_LOW;

        builder.a(Notification.DEFAULT_LIGHTS);
        builder.a(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.a(Notification.FLAG_AUTO_CANCEL, true);
        builder.N.vibrate = new long[] {0};

        notificationManager = new l(DownloadService.this);

        notificationManager.a(BULKDOWNLOADER_NOTIFICATION_ID, builder.a());
    }

    public DownloadService() {}



    @Override
    public void onCreate() {
        // Both receivers are registered here, so requests are handled only while the service
        // exists; broadcasts sent before creation are not received.
        super.onCreate();
        register_startDownloadFile();
        register_startBulkDownloadFile();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it is not recreated until it is started again. The
        // intent is unused here, because the receivers do all the work.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void register_startDownloadFile(){
        // A registration error is swallowed, leaving that receiver inactive without notice.
        try {
            IntentFilter filter = new IntentFilter(BROADCAST_START_DOWNLOAD_FILE);
            registerAppReceiver(startDownloadFile, filter);
        }
        catch (Exception ignored){}
    }

    private void register_startBulkDownloadFile(){
        try {
            IntentFilter filter = new IntentFilter(BROADCAST_START_BULK_DOWNLOAD_FILE);
            registerAppReceiver(startBulkDownloadFile, filter);
        }
        catch (Exception ignored){}
    }

    /**
     * From API 33 the receiver is registered as not exported, so broadcasts from other apps do not
     * reach it. Older versions require the app's own signature permission of the sender instead.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Called as the first step of each completion and error callback, with the success or failure
     * constant as the message.
     */
    private void sendBroadcast(MediaItem mediaItem, String message){
        Intent intent = new Intent();
        intent.setAction(BROADCAST_RECEIVE_DOWNLOAD_FILE);
        intent.putExtra(MEDIA_ITEM, mediaItem);
        intent.putExtra(BROADCAST_MESSAGE, message);
        sendBroadcast(intent);
    }

    public boolean checkPermission() {
        // Only PERMISSION_GRANTED counts as granted; any other result returns false.
        int result = d.i.i.a.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, as happens if
        // registration failed in onCreate. Each call has its own try, so one failure does not skip
        // the other.
        try{
            unregisterReceiver(startDownloadFile);
        }catch (Exception ignored){

        }
        try{
            unregisterReceiver(startBulkDownloadFile);
        }catch (Exception ignored){

        }
    }
}
