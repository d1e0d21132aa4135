/*
 * Keeps one SQLite row per downloaded track in downloads.db, mapping media id to file path. init
 * must run first, because both static methods use the one helper it builds and throw
 * NullPointerException before it exists. Inserts replace any earlier row for the same id, so only
 * the latest path is kept.
 */
package e.g.a.a.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.lanlevan.mp3downloader.mp3skulls.R;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;

import java.io.File;

/**
 * The kept download records, one row per media id. The application hands over its context with
 * init when it is created.
 */
public class q extends SQLiteOpenHelper {
    private static q db;

    private q(Context context) {
        super(context, "downloads.db", null, 1);
    }

    public static void init(Context context) {
        // Using the application context avoids holding an activity for the life of the process.
        // Calling init again replaces the helper.
        db = new q(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE downloads (media_id TEXT PRIMARY KEY, file_path TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * The record kept for this media id, or null.
     */
    public static Download i(String mediaId) {
        try (Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT file_path FROM downloads WHERE media_id = ?", new String[]{mediaId})) {
            // moveToFirst is false when no row matches, which gives null; the primary key allows
            // at most one row.
            return cursor.moveToFirst() ? new Download(cursor.getString(0)) : null;
        }
    }

    /**
     * Keeps the item as downloaded, at the path that a single download writes it to.
     */
    public static void a(Context context, MediaItem mediaItem) {
        ContentValues values = new ContentValues();
        values.put("media_id", mediaItem.getMediaId());
        // The path is rebuilt from the title and artist when the row is inserted, not read from
        // the written file. It matches the file only if the download used the same storage root,
        // the app_name folder and the v.b name.
        values.put("file_path", Environment.getExternalStorageDirectory() + File.separator
                + context.getString(R.string.app_name) + File.separator
                + v.b(mediaItem.getTitle(), mediaItem.getArtist()) + ".mp3");
        db.getWritableDatabase().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
