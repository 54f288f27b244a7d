/*
 * Stores favourite entries in one SQLite table and exposes them through content URIs. A UriMatcher
 * separates the whole table from a single row addressed by numeric id; query, update and delete
 * accept both forms, while insert accepts only the table form. The single-row forms turn the
 * trailing path segment into an _id condition, which is combined with any caller condition.
 * Deletes and updates notify observers of the given URI, inserts notify on the new row's URI, and
 * query cursors watch the URI they were asked for so that lists built from them can refresh.
 */
package az.mecid.shortiki.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class ShortikiProvider extends ContentProvider {

    /**
     * Created in onCreate; the database itself opens on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    private DatabaseHelper databaseHelper;

    public static final String AUTHORITY = "az.mecid.shortiki.content.shortikiprovider";

    /**
     * Base URI for the table; appending a row id gives the single-row form matched as SHORTIKI_ID.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/shortiki");

    private static final int SHORTIKI = 1;

    private static final int SHORTIKI_ID = 2;

    /**
     * Returns NO_MATCH for any URI not registered below, and each method turns that into an
     * IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "shortiki", SHORTIKI);
        // The # wildcard matches only a numeric segment, so shortiki/7 matches but a text segment
        // does not.
        sUriMatcher.addURI(AUTHORITY, "shortiki/#", SHORTIKI_ID);
    }

    /**
     * Column list the activity uses for its reads; it includes every table column except TYPE.
     */
    public static final String[] projection = new String[] { Shortiki._ID, Shortiki.DATE, Shortiki.DESCRIPTION, Shortiki.FAVOURITE,
            Shortiki.TITLE, Shortiki.LINK };

    /**
     * Maps each column to itself for SQLiteQueryBuilder; TYPE is not listed.
     */
    private static HashMap<String, String> sProjectionMap;
    static {

        sProjectionMap = new HashMap<String, String>();
        sProjectionMap.put(Shortiki._ID, Shortiki._ID);
        sProjectionMap.put(Shortiki.DATE, Shortiki.DATE);
        sProjectionMap.put(Shortiki.DESCRIPTION, Shortiki.DESCRIPTION);
        sProjectionMap.put(Shortiki.FAVOURITE, Shortiki.FAVOURITE);
        sProjectionMap.put(Shortiki.LINK, Shortiki.LINK);
        sProjectionMap.put(Shortiki.TITLE, Shortiki.TITLE);

    }

    /**
     * Column names and MIME types for the table; _ID comes from BaseColumns.
     */
    public class Shortiki implements BaseColumns {

        public static final String TABLE_NAME = "shortiki";

        private static final String PATH_SHORTIKI = "/shortiki";

        private static final String PATH_SHORTIKI_ID = "/shortiki/";

        /**
         * Index into getPathSegments: for shortiki/7 the segments are "shortiki" and "7", so index
         * 1 is the row id.
         */
        public static final int ID_PATH_POSITION = 1;

        /**
         * The MIME type of the shortiki directory.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.shortiki";

        /**
         * The MIME type of a single shortiki row.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.shortiki";

        public static final String TITLE = "title";

        public static final String DESCRIPTION = "description";

        public static final String DATE = "date";

        public static final String LINK = "link";

        public static final String TYPE = "type";

        public static final String FAVOURITE = "favourite";

    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
        case SHORTIKI:
            count = db.delete(Shortiki.TABLE_NAME, where, whereArgs);
            break;

        case SHORTIKI_ID:
            // For shortiki/7 with where "link = ?", the condition becomes "_id = 7 AND link = ?";
            // whereArgs still bind only the caller's placeholders.
            String finalWhere = Shortiki._ID + " = " + uri.getPathSegments().get(Shortiki.ID_PATH_POSITION);

            if (where != null) {
                finalWhere = finalWhere + " AND " + where;
            }

            count = db.delete(Shortiki.TABLE_NAME, finalWhere, whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknow Uri: " + uri);
        }

        // Observers of the URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

    @Override
    public String getType(Uri uri) {
        String retType = null;
        // The table URI reports the directory type, and a row URI reports the single-item type.
        switch (sUriMatcher.match(uri)) {
        case SHORTIKI:
            retType = Shortiki.CONTENT_TYPE;
            break;
        case SHORTIKI_ID:
            retType = Shortiki.CONTENT_ITEM_TYPE;
            break;
        default:
            throw new IllegalArgumentException("Unknow Uri: " + uri);
        }
        return retType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        switch (sUriMatcher.match(uri)) {
        case SHORTIKI:
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure, so only a positive id produces the new
            // row's URI and a notification.
            long rowId = db.insert(Shortiki.TABLE_NAME, null, values);
            if (rowId > 0) {
                Uri shortikiUri = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + Shortiki.PATH_SHORTIKI_ID), rowId);
                getContext().getContentResolver().notifyChange(shortikiUri, null);
                return shortikiUri;
            }
        // A failed insert falls through from SHORTIKI into default and then reaches the same
        // exception as an unknown URI.
        default:
            break;
        }

        throw new IllegalArgumentException("Unknow Uri: " + uri);
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(Shortiki.TABLE_NAME);
        switch (sUriMatcher.match(uri)) {
        case SHORTIKI:
            // With a projection map set, requested columns are resolved through sProjectionMap.
            qb.setProjectionMap(sProjectionMap);
            break;

        case SHORTIKI_ID:
            qb.setProjectionMap(sProjectionMap);
            // The row id from the path is added to the WHERE clause and is combined with the
            // caller's selection.
            qb.appendWhere(Shortiki._ID + "=" + uri.getPathSegments().get(Shortiki.ID_PATH_POSITION));
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        Cursor c = qb.query(db,            // The database to query
                projection,    // The columns to return from the query
                selection,     // The where clause
                selectionArgs, // The values for the where clause
                null,          // don't group the rows
                null,          // don't filter by row groups
                sortOrder);    // The sort order

        // Tells the Cursor what URI to watch, so it knows when its source data
        // changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;

    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        int count = 0;

        switch (sUriMatcher.match(uri)) {

        case SHORTIKI:
            count = db.update(Shortiki.TABLE_NAME, values, where, whereArgs);
            break;

        case SHORTIKI_ID:

            /*
             * Starts creating the final WHERE clause by restricting it to the
             * incoming row ID.
             */
            String finalWhere = Shortiki._ID + " = " + uri.getPathSegments().get(Shortiki.ID_PATH_POSITION);

            // If there were additional selection criteria, append them to the
            // final
            // WHERE clause
            if (where != null) {

                finalWhere = finalWhere + " AND " + where;

            }

            // Performs the update and returns the number of rows updated.
            count = db.update(Shortiki.TABLE_NAME, values, finalWhere, whereArgs);
            break;

        default:
            // If the URI is not recognized, throw an exception
            throw new IllegalArgumentException("Unknow Uri: " + uri);
        }

        // As in delete, observers are notified even when the update changed no rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Opens or creates the database file at version 1 and builds the schema on first use.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        private static final String NAME = "shortiki.db";

        private static final int VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // AUTOINCREMENT keeps ids from being reused after deletes; DATE holds epoch
            // milliseconds, and the activity's inserts set FAVOURITE to 1.
            db.execSQL("CREATE TABLE " + Shortiki.TABLE_NAME + " (" + Shortiki._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                    + Shortiki.TITLE + " TEXT, " + Shortiki.DESCRIPTION + " TEXT, " + Shortiki.DATE + " Long, " + Shortiki.LINK
                    + " TEXT, " + Shortiki.TYPE + " TEXT, " + Shortiki.FAVOURITE + " Integer );");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        }

    }
}
