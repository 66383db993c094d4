/*
 * Opens and creates the SQLite file that holds the call history. getInstance gives every caller in
 * the process one shared helper built on the application context. onCreate runs the single CREATE
 * TABLE statement between the pre- and post-create hooks of a HistoryDbCallbacks instance, while
 * onOpen and onUpgrade only pass through to it.
 */
package com.calrotec.prank.call.schedule.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrotec.prank.call.schedule.provider.historytable.HistorytableColumns;

/**
 * The database behind HistoryContentProvider, one instance per process. It runs the
 * HistoryDbCallbacks hooks around creation, upgrade and open.
 */
public class HistoryDb extends SQLiteOpenHelper {
    private static final String DATABASE_FILE_NAME = "history.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, and onUpgrade here
     * runs no SQL of its own.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * AppTestBase clears this field by reflection under this exact name, so renaming it breaks
     * each test's fresh database.
     */
    private static HistoryDb sInstance;

    /**
     * IF NOT EXISTS lets the statement run against a file that already has the table.
     * AUTOINCREMENT keeps a deleted row's id from being handed out again.
     */
    private static final String SQL_CREATE_TABLE_HISTORYTABLE = "CREATE TABLE IF NOT EXISTS "
            + HistorytableColumns.TABLE_NAME + " ( "
            + HistorytableColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + HistorytableColumns.NAME + " TEXT, "
            + HistorytableColumns.DATE + " INTEGER, "
            + HistorytableColumns.NUMBER + " TEXT, "
            + HistorytableColumns.PHOTO + " TEXT, "
            + HistorytableColumns.DIRECTION + " INTEGER, "
            + HistorytableColumns.PHOTOTYPE + " INTEGER "
            + " );";

    private final Context mContext;
    private final HistoryDbCallbacks mCallbacks = new HistoryDbCallbacks();

    public static synchronized HistoryDb getInstance(Context context) {
        if (sInstance == null) {
            // Keeping the application context rather than the caller's means a process-long
            // singleton never holds on to an activity.
            sInstance = new HistoryDb(context.getApplicationContext());
        }
        return sInstance;
    }

    private HistoryDb(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mCallbacks.onPreCreate(mContext, db);
        db.execSQL(SQL_CREATE_TABLE_HISTORYTABLE);
        mCallbacks.onPostCreate(mContext, db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        mCallbacks.onOpen(mContext, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mCallbacks.onUpgrade(mContext, db, oldVersion, newVersion);
    }
}
