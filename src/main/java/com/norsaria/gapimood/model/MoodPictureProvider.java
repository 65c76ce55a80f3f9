/*
 * Exposes one SQLite table of mood picture rows through a content provider, addressed either as
 * the whole collection or as a single row by numeric id. A UriMatcher maps each URI to one of
 * these two forms, and query, delete and update add an _id condition for the single-row form,
 * while insert always adds to the table. Every change notifies observers of the affected URI. The
 * nested helper owns the schema and recreates the table from scratch on upgrade or on request.
 */
package com.norsaria.gapimood.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class MoodPictureProvider extends ContentProvider
{
    /**
     * Match codes from uriMatcher: MOODS for the collection path, MOOD_ID for a path ending in a
     * number.
     */
    private final static int MOOD_ID = 2;
    private final static int MOODS   = 1;

    private DataBaseHandlerMoods dbHelper;

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final String KEY_ID                     = "_id";
    public static final String KEY_USER_ID                = "user_id";
    public static final String KEY_MOOD_DATE_IN_MINUTES   = "mood_date_in_minutes";
    public static final Uri CONTENT_URI  = Uri.parse("content://com.norsaria.gapimoodprovider/moodspictures");

    static
    {
        // The # wildcard matches only digits, so moodspictures/abc gives NO_MATCH.
        uriMatcher.addURI("com.norsaria.gapimoodprovider", "moodspictures", MOODS);
        uriMatcher.addURI("com.norsaria.gapimoodprovider", "moodspictures/#", MOOD_ID);
    }

    // Gestion de la base de données avec DataBaseHandler
    @Override
    public boolean onCreate()
    {
        // SQLiteOpenHelper opens or creates the database file only when a get...Database call is
        // first made, not here.
        dbHelper = new DataBaseHandlerMoods(getContext(), DataBaseHandlerMoods.DATABASE_NAME, null, 1);
        return true;
    }

    @Override
    public String getType(Uri uri)
    {
        // Unknown URIs throw IllegalArgumentException, as they do in delete and update.
        switch (uriMatcher.match(uri))
        {
            // Повертаємо MIME-тип відповідно до типу запиту
            case MOODS:
                return "vnd.android.cursor.dir/com.norsaria.gapimoodprovider";
            case MOOD_ID:
                return "vnd.android.cursor.item/com.norsaria.gapimoodprovider";

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    // Обробка запиту
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(DataBaseHandlerMoods.DIRECTORY_TABLE_NAME);

        // For moodspictures/5 the path segments are moodspictures and 5, so index 1 is the id and
        // the clause becomes _id = 5, combined with the caller's selection; any other URI, matched
        // or not, queries the whole table.
        if (uriMatcher.match(uri) == MOOD_ID)
            qb.appendWhere(KEY_ID + " = " + uri.getPathSegments().get(1));

        // Without a sort order, rows come back by ascending _id, oldest first.
        if (TextUtils.isEmpty(sortOrder))
            sortOrder = KEY_ID;

        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the URI lets observers of this cursor learn of later notifyChange calls on
        // it.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    // Вставка нового запису
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The URI does not choose the table. SQLiteDatabase.insert returns -1 on failure, so a
        // non-positive id raises SQLException below.
        long rowId = db.insert(DataBaseHandlerMoods.DIRECTORY_TABLE_NAME, null, values);

        if (rowId > 0)
        {
            // The new row's URI is the collection URI with its id appended, for example
            // moodspictures/12.
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    // Видалення запису
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case MOODS:
                count = db.delete(DataBaseHandlerMoods.DIRECTORY_TABLE_NAME, selection, selectionArgs);
                break;
            case MOOD_ID:
                // Example: moodspictures/5 with selection user_id = ? deletes where _id=5 AND
                // (user_id = ?); the parentheses keep an OR in the caller's selection from
                // escaping the id condition.
                count = db.delete(DataBaseHandlerMoods.DIRECTORY_TABLE_NAME, KEY_ID + "=" + uri.getPathSegments().get(1) + (TextUtils.isEmpty(selection) ?
                                                                                        "" : " AND (" + selection + ')'), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    // Оновлення запису
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count = 0;

        switch (uriMatcher.match(uri)) {
            case MOODS:
                count = db.update(DataBaseHandlerMoods.DIRECTORY_TABLE_NAME, values, selection, selectionArgs);
                break;
            case MOOD_ID:
                // Combines the id and the selection the same way delete does.
                count = db.update(DataBaseHandlerMoods.DIRECTORY_TABLE_NAME, values, KEY_ID + "=" + uri.getPathSegments().get(1) + (TextUtils.isEmpty(selection) ?
                                                                                               "" : " AND (" + selection + ')'), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Database used to create a table of moodpictures. This table stores the
     * mood picture dates and their respective user Id.
     */
    public class DataBaseHandlerMoods extends SQLiteOpenHelper
    {
        public static final String DATABASE_NAME                    = "moodspicture.db";
        public static final String DIRECTORY_TABLE_NAME             = "moodspicture";
        /**
         * _id is an AUTOINCREMENT primary key, so ids only grow and ordering by _id follows
         * insertion order.
         */
        public static final String DIRECTORY_TABLE_CREATE           =
                "CREATE TABLE " + DIRECTORY_TABLE_NAME + " (" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_USER_ID + " INTEGER, " +
                KEY_MOOD_DATE_IN_MINUTES + " INTEGER);";
        public static final String DIRECTORY_TABLE_DROP =
                "DROP TABLE IF EXISTS " + DIRECTORY_TABLE_NAME + ";";

        private static final int DATABASE_VERSION = 1;

        public DataBaseHandlerMoods(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(DIRECTORY_TABLE_CREATE);
        }

        /**
         * An upgrade discards every stored row instead of migrating it.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            db.execSQL(DIRECTORY_TABLE_DROP);
            onCreate(db);
        }

        /**
         * Empties the table on demand by dropping and recreating it.
         */
        public void dropTable()
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(DIRECTORY_TABLE_DROP);
            onCreate(db);
        }
    }
}
