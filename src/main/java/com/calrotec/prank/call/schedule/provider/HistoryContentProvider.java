/*
 * Exposes the historytable SQLite table through a ContentProvider that recognises two URI forms:
 * the whole table, and a single row addressed by a numeric id. URI_MATCHER is filled once in the
 * static block and drives both getType and getQueryParams. getQueryParams turns a URI and the
 * caller's selection into the table, id column, order and final selection, and for the row form it
 * folds the id into the selection. The insert, bulkInsert, update, delete and query overrides pass
 * their arguments to BaseContentProvider as given, and createSqLiteOpenHelper supplies the
 * database helper.
 */
package com.calrotec.prank.call.schedule.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.calrotec.prank.call.schedule.provider.base.BaseContentProvider;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableColumns;

public class HistoryContentProvider extends BaseContentProvider {
    private static final String TAG = "HistoryContentProvider";
    private static final boolean DEBUG = false;

    /**
     * Both URI_MATCHER patterns and CONTENT_URI_BASE, and through it
     * HistorytableColumns.CONTENT_URI, are built from this value.
     */
    public static final String AUTHORITY = "com.calrotec.prank.call.schedule.provider";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    private static final int URI_TYPE_HISTORYTABLE = 0;
    private static final int URI_TYPE_HISTORYTABLE_ID = 1;

    /**
     * A URI that matches neither registered pattern comes back as NO_MATCH, which falls into the
     * default branches below.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String TYPE_CURSOR_ITEM = "vnd.android.cursor.item/";
    private static final String TYPE_CURSOR_DIR = "vnd.android.cursor.dir/";

    static {
        URI_MATCHER.addURI(AUTHORITY, "historytable", URI_TYPE_HISTORYTABLE);
        // The # wildcard accepts only a numeric segment, so historytable/42 matches here while
        // historytable/abc matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "historytable/#", URI_TYPE_HISTORYTABLE_ID);
    }

    @Override
    protected SQLiteOpenHelper createSqLiteOpenHelper() {
        // The helper comes from HistoryDb.getInstance for this provider's context.
        return HistoryDb.getInstance(getContext());
    }

    @Override
    protected boolean hasDebug() {
        return DEBUG;
    }

    @Override
    public String getType(Uri uri) {
        // The collection URI maps to a dir type and the single-row URI to an item type, for
        // example vnd.android.cursor.item/historytable; any other URI yields null.
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case URI_TYPE_HISTORYTABLE:
                return TYPE_CURSOR_DIR + HistorytableColumns.TABLE_NAME;
            case URI_TYPE_HISTORYTABLE_ID:
                return TYPE_CURSOR_ITEM + HistorytableColumns.TABLE_NAME;
            default: {
                return null;
            }
        }
    }

    @Override
    protected QueryParams getQueryParams(Uri uri, String selection, String[] projection) {
        QueryParams res = new QueryParams();
        String id = null;
        // Both URI forms share the same table settings here, and the second switch extracts the id
        // only for the row form.
        int matchedId = URI_MATCHER.match(uri);
        switch (matchedId) {
            case URI_TYPE_HISTORYTABLE:
            case URI_TYPE_HISTORYTABLE_ID:
                res.table = HistorytableColumns.TABLE_NAME;
                res.idColumn = HistorytableColumns._ID;
                res.tablesWithJoins = HistorytableColumns.TABLE_NAME;
                res.orderBy = HistorytableColumns.DEFAULT_ORDER;
                break;
            default: {
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
            }
        }

        switch (matchedId) {
            case URI_TYPE_HISTORYTABLE_ID:
                id = uri.getLastPathSegment();
        }
        if (id != null) {
            if (selection != null) {
                // For historytable/7 with the selection name=? this produces historytable._id=7
                // and (name=?); the parentheses keep an OR in the caller's selection from escaping
                // the id filter.
                res.selection = res.table + "." + res.idColumn + "=" + id + " and (" + selection + ")";
            } else {
                res.selection = res.table + "." + res.idColumn + "=" + id;
            }
        } else {
            res.selection = selection;
        }
        return res;
    }

    /**
     * None of these overrides adds behaviour; each one hands its arguments straight to
     * BaseContentProvider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return super.insert(uri, values);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return super.bulkInsert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return super.update(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return super.delete(uri, selection, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
