/*
 * Registers itself under MediaStore.AUTHORITY, so queries on that authority return rows from a
 * static list. That list is shared by the test's add() calls and whatever provider instance
 * Robolectric creates. Each row holds path, id, file name, album id and album name in COLUMNS
 * order. install() must run before add(), since it clears both lists.
 */
package com.garrilio.gpsvideocamera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// The device's MediaStore for tests: the videos a test adds, found by album and deleted by path.
public class VideoStore extends ContentProvider {
    /**
     * The column order matches the arrays built in add(): query filters on index 3 (album id) and
     * delete matches index 0 (path).
     */
    static final String[] COLUMNS = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
    static final List<Object[]> rows = new ArrayList<>();
    public static final List<Cursor> cursors = new ArrayList<>();

    public static void install() {
        rows.clear();
        cursors.clear();
        Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
    }

    public static void add(String path, String album_id, String album_name) {
        // Ids are size+1, so after one of three rows is deleted the next add reuses id 3.
        rows.add(new Object[]{path, rows.size() + 1, new File(path).getName(), album_id, album_name});
    }

    public static int count() {
        return rows.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            // Any non-null selection is taken as an album filter on selectionArgs[0], whatever its
            // text. The projection is ignored, so a cursor always has all five columns.
            if (selection == null || row[3].equals(selectionArgs[0])) {
                cursor.addRow(row);
            }
        }
        // Every cursor handed out is kept in order for the tests to inspect.
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = rows.size();
        rows.removeIf(row -> row[0].equals(selectionArgs[0]));
        // Returns how many rows had that path, which is 0 when none match.
        return count - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
