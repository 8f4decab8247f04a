/*
 * Stores saved locations in one SQLite table, where every column is text except the autoincrement
 * rowid, and reads them back as SavedLocationsData objects. A caller creates an instance, calls
 * open, openToRead or openToWrite to build the helper and database handle, then uses the insert,
 * update, query and delete methods, and finally calls close. The helper and handle are static, so
 * every instance and the static title check share whichever connection was opened last. Reading
 * also rewrites each stored date from the dd-MMM-yyyy pattern into dd MMMM, yyyy.
 */
package com.garrilio.gpsvideocamera.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrilio.gpsvideocamera.AppHelper;
import com.garrilio.gpsvideocamera.classes.SavedLocationsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SQLiteSavedLocations {

    /**
     * The helper's onCreate runs this statement only when the database file is first created.
     * Title is the only column that rejects null, and rowid is filled in automatically on insert.
     */
    private static final String CREATE_LOCATION_TABLE = "create table " + SQLiteSavedLocations.LOCATION_TABLE +
            " (rowid integer primary key autoincrement, title varchar(500) not null," +
            "address varchar(1000)," +
            "latitude varchar(50)," +
            "longitude varchar(50)," +
            "date varchar(50)," +
            "time varchar(50)," +
            "note varchar(1000));";


    private Context context;
    /**
     * Shared by all instances. One of the open methods must run before any other method, since
     * every other method uses these handles.
     */
    private static SQLiteOpenHelper sqLiteHelper;
    private static SQLiteDatabase sqLiteDatabase;

    //Version Constants
    public static final int DATABASE_VERSION = 1;

    //Table name
    public final static String LOCATION_TABLE = "Video_location_data";

    //Table Columns Names
    public final static String KEY_ROW_ID = "rowid";
    public final static String KEY_TITLE = "title";
    public final static String KEY_ADDRESS = "address";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_DATE = "date";
    public static final String KEY_TIME = "time";
    public static final String KEY_NOTE = "note";


    public SQLiteSavedLocations(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new helper and asks it for a writable handle, which runs onCreate if the
     * file is new. It returns this so calls can be chained.
     */
    public SQLiteSavedLocations open() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, AppHelper.LOCATIONS_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    /**
     * getReadableDatabase normally returns the same writable handle. It falls back to read-only
     * only when the database cannot be opened for writing, for example when storage is full.
     */
    public SQLiteSavedLocations openToRead() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, AppHelper.LOCATIONS_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SQLiteSavedLocations openToWrite() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, AppHelper.LOCATIONS_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the shared helper, and with it the database handle that every instance uses.
     */
    public void close() {
        sqLiteHelper.close();
    }

    public class SQLiteHelper extends SQLiteOpenHelper {
        /**
         * The name, factory and version arguments are ignored. The database name constant and
         * DATABASE_VERSION are always passed on instead.
         */
        public SQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            super(context, AppHelper.LOCATIONS_DB_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_LOCATION_TABLE);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Runs on every open, so each connection uses the rollback journal rather than
            // write-ahead logging.
            db.disableWriteAheadLogging();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Every field of entity must be non-null because trim is called on each one. Values are stored
     * trimmed.
     */
    public long InsertLocationData(SavedLocationsData entity) {

        String title = entity.location_title.trim();
        String address = entity.location_address.trim();
        String latitude = entity.location_latitude.trim();
        String longitude = entity.location_longitude.trim();
        String date = entity.location_date.trim();
        String time = entity.location_time.trim();
        String note = entity.location_note.trim();

        // Create a new map of values, where column names are the keys
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TITLE, title.trim());
        contentValues.put(KEY_ADDRESS, address.trim());
        contentValues.put(KEY_LATITUDE, latitude);
        contentValues.put(KEY_LONGITUDE, longitude);
        contentValues.put(KEY_DATE, date);
        contentValues.put(KEY_TIME, time);
        contentValues.put(KEY_NOTE, note);

        // Returns the new rowid, or -1 if the row was not inserted. CONFLICT_IGNORE makes a
        // constraint conflict skip the row instead of throwing.
        return sqLiteDatabase.insertWithOnConflict(LOCATION_TABLE, null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Overwrites every column of the row whose rowid equals data.row_id with the trimmed fields.
     * It returns the number of rows changed, which is 0 when no such row exists.
     */
    public long UpdateLocationData(SavedLocationsData data){

        // Takes a fresh handle from the shared helper, so the helper must already exist from an
        // open call.
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();

        // Order of contentValues is according to database table...

        int row_id = data.row_id;
        String title = data.location_title.trim();
        String address = data.location_address.trim();
        String latitude = data.location_latitude.trim();
        String longitude = data.location_longitude.trim();
        String date = data.location_date.trim();
        String time = data.location_time.trim();
        String note = data.location_note.trim();

        // Create a new map of values, where column names are the keys
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TITLE, title.trim());
        contentValues.put(KEY_ADDRESS, address.trim());
        contentValues.put(KEY_LATITUDE, latitude);
        contentValues.put(KEY_LONGITUDE, longitude);
        contentValues.put(KEY_DATE, date);
        contentValues.put(KEY_TIME, time);
        contentValues.put(KEY_NOTE, note);

        // Which row to Update, based on the ID
        String selection = KEY_ROW_ID + "=" + row_id;
        String[] selectionArgs = null;
        return sqLiteDatabase.update(LOCATION_TABLE, contentValues, selection, selectionArgs);
    }


    /**
     * Returns every row of the table as a list. The list is empty when the table is empty or when
     * the first row fails.
     */
    public List<SavedLocationsData> GetSavedLocationsData() {
        List<SavedLocationsData> list = new ArrayList();

        String rawQuery;
        Cursor cursor = null;
        try {
                sqLiteDatabase = sqLiteHelper.getReadableDatabase();
                rawQuery = "SELECT * FROM " + LOCATION_TABLE;
                cursor = sqLiteDatabase.rawQuery(rawQuery, null);

                if (cursor != null) {
                    // An empty table only logs, and the list stays empty.
                    if (cursor.getCount() > 0) {

                        if (cursor.moveToFirst()) {
                            do {
                                String date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
                                SavedLocationsData entity = new SavedLocationsData();

                                entity.row_id = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
                                entity.location_title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
                                entity.location_address = cursor.getString(cursor.getColumnIndex(KEY_ADDRESS));
                                entity.location_latitude = cursor.getString(cursor.getColumnIndex(KEY_LATITUDE));
                                entity.location_longitude = cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE));
                                entity.location_time = cursor.getString(cursor.getColumnIndex(KEY_TIME));
                                entity.location_note = cursor.getString(cursor.getColumnIndex(KEY_NOTE));

                                // Parsing uses the default locale's month names. A stored date
                                // that does not match, or is null, throws; the catch then ends the
                                // loop, and the list keeps only the rows already added.
                                SimpleDateFormat oldDF = new SimpleDateFormat("dd-MMM-yyyy");
                                Date d = oldDF.parse(date);
                                SimpleDateFormat newDF = new SimpleDateFormat("dd MMMM, yyyy");
                                entity.location_date = newDF.format(d);

                                list.add(entity);

                            } while (cursor.moveToNext());
                        }
                    } else {
                        Log.e("Cursor ::", "Cursor null...");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor whether the loop finished or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }

        return list;
    }

    /**
     * Removes the single row with this rowid. A rowid that does not exist deletes nothing.
     */
    public void DeleteLocationByRowID(int rowID) {
        sqLiteDatabase.delete(LOCATION_TABLE, KEY_ROW_ID+"="+rowID, null);
    }

    public void DeleteAllLocationsData() {
        // Removes every row. With AUTOINCREMENT, SQLite still does not hand out rowids that were
        // used before.
        sqLiteDatabase.execSQL("delete from "+LOCATION_TABLE);
    }

    /**
     * Static, but it uses the static helper, so an instance must have been opened first. Any
     * exception, including a missing helper, makes it return false.
     */
    public static boolean CheckLocationTitleExist(String title){
        Cursor cursor;

        String rawQuery;
        try {
            sqLiteDatabase = sqLiteHelper.getReadableDatabase();

            // The title is bound as an argument, so quotes in it need no escaping and only an
            // exact match counts.
            rawQuery = "SELECT * FROM "+LOCATION_TABLE+" WHERE title=?";
            cursor = sqLiteDatabase.rawQuery(rawQuery, new String[]{title});

            boolean title_exist = cursor != null && cursor.getCount() != 0;
            if (cursor != null) {
                cursor.close();
            }
            return title_exist;

        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
