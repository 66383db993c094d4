/*
 * Serves the ContentProvider calls by resolving each URI through getQueryParams and running the
 * matching SQLiteDatabase call on the helper made in onCreate. Inserts read only table. Queries
 * read tablesWithJoins, selection and orderBy, while update and delete read table and selection.
 * The caller's selection args pass through unchanged, so any condition getQueryParams adds must
 * carry no ? marks of its own. Writes notify on the URI they were given.
 */
package com.calrotec.prank.call.schedule.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

/**
 * Does the SQL for a provider on the database of createSqLiteOpenHelper. Subclasses map each URI
 * to its table, id column, default order and selection in getQueryParams.
 */
public abstract class BaseContentProvider extends ContentProvider {
    private static final String TAG = "BaseContentProvider";

    protected SQLiteOpenHelper mSqLiteOpenHelper;

    protected abstract SQLiteOpenHelper createSqLiteOpenHelper();

    protected abstract boolean hasDebug();

    protected abstract QueryParams getQueryParams(Uri uri, String selection, String[] projection);

    /**
     * Filled by the subclass for each URI; a field the current operation does not read may stay
     * null.
     */
    public static class QueryParams {
        public String table;
        public String tablesWithJoins;
        public String idColumn;
        public String selection;
        public String orderBy;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened on the first getWritableDatabase or
        // getReadableDatabase call.
        mSqLiteOpenHelper = createSqLiteOpenHelper();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getQueryParams(uri, null, null).table;
        // insertOrThrow throws SQLException on failure instead of returning -1, so a -1 id is
        // never appended to the URI.
        long rowId = mSqLiteOpenHelper.getWritableDatabase().insertOrThrow(table, null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = getQueryParams(uri, null, null).table;
        SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
        // All rows share one transaction. If any insert throws, setTransactionSuccessful is
        // skipped, endTransaction rolls back the earlier rows, and no change is notified.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                db.insertOrThrow(table, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        QueryParams queryParams = getQueryParams(uri, selection, null);
        int res = mSqLiteOpenHelper.getWritableDatabase().update(queryParams.table, values, queryParams.selection, selectionArgs);
        // Observers are woken only when at least one row changed.
        if (res != 0) notifyChange(uri);
        return res;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        QueryParams queryParams = getQueryParams(uri, selection, null);
        int res = mSqLiteOpenHelper.getWritableDatabase().delete(queryParams.table, queryParams.selection, selectionArgs);
        if (res != 0) notifyChange(uri);
        return res;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        QueryParams queryParams = getQueryParams(uri, selection, projection);
        // The caller's sortOrder wins, and null falls back to the URI's default order.
        String orderBy = sortOrder == null ? queryParams.orderBy : sortOrder;
        if (hasDebug()) Log.d(TAG, "query " + uri + " where " + queryParams.selection + " order by " + orderBy);
        Cursor res = mSqLiteOpenHelper.getReadableDatabase().query(queryParams.tablesWithJoins, projection,
                queryParams.selection, selectionArgs, null, null, orderBy);
        // Registers the cursor for notifyChange on this URI, so an observer on it hears of later
        // writes made through this provider to the same URI.
        res.setNotificationUri(getContext().getContentResolver(), uri);
        return res;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
