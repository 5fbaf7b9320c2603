/*
 * Exposes one SQLite table, "glshare", to other components as a content provider under a single
 * collection URI ending in "key". Every operation first matches the URI and rejects anything but
 * code 1. It then runs against the database that DatabaseHelper opens in onCreate. Writes call
 * notifyChange on the collection URI, and query registers its cursor on that URI, so open cursors
 * learn of inserts, updates and deletes.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class KeyProvider extends ContentProvider {
    public static final Uri contentUri = Uri.parse("content://com.solsatra.android.ANMP.GloftMMHM.KeyProvider/key");
    /**
     * Unmatched URIs yield NO_MATCH (-1). Only the bare "key" path is registered, so an
     * id-suffixed URI such as ".../key/5" also gets no match.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Assigned in onCreate, which the framework runs before any query or write reaches this
     * provider.
     */
    private DatabaseHelper dbHelper;

    public int delete(Uri uri, String where, String[] whereArgs) {
        int uriCode = uriMatcher.match(uri);
        int count = 0;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        switch (uriCode) {
            case 1:
                // A null where clause makes SQLiteDatabase.delete remove every row, and the count
                // it returns is the number of rows removed.
                count = db.delete("glshare", where, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }
        return count;
    }

    public String getType(Uri uri) {
        int uriCode = uriMatcher.match(uri);
        switch (uriCode) {
            case 1:
                // Unknown URIs get null here instead of the exception the other operations throw.
                return "vnd.android.cursor.dir/mt-key";
            default:
                return null;
        }
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Invalid URI for insert");
        }
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        long rowId = db.insert("glshare", null, initialValues);
        // SQLiteDatabase.insert returns -1 on failure, which falls through to the SQLException. A
        // row id of 5 instead yields ".../key/5".
        if (rowId > 0) {
            Uri instanceUri = ContentUris.withAppendedId(uri, rowId);
            // Observers are notified on the collection URI, not on the new row's URI.
            getContext().getContentResolver().notifyChange(uri, null);
            return instanceUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    public boolean onCreate() {
        this.dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] strings, String where, String[] whereArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("glshare");
        if (1 != uriMatcher.match(uri)) {
            throw new IllegalArgumentException("Unknown URI");
        }
        // No grouping or having clause is applied; projection, selection and sort order pass
        // through unchanged.
        Cursor cursor = qb.query(this.dbHelper.getReadableDatabase(), strings, where, whereArgs, null, null, sortOrder);
        // Ties the cursor to the URI that insert, update and delete notify, so a holder of this
        // cursor is told when the data changes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int uriCode = uriMatcher.match(uri);
        int count = 0;
        SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
        switch (uriCode) {
            case 1:
                count = sqlDB.update("glshare", values, where, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        return count;
    }

    static {
        // Code 1 is the only value every switch and check in this class accepts.
        uriMatcher.addURI("com.solsatra.android.ANMP.GloftMMHM.KeyProvider", "key", 1);
    }
}
