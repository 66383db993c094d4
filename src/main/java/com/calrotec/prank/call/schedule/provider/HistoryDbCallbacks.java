/*
 * Groups four database lifecycle hooks, for before creation, after creation, upgrade and open,
 * each taking the Context and the SQLiteDatabase. Every body is empty, so none of them changes the
 * database.
 */
package com.calrotec.prank.call.schedule.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class HistoryDbCallbacks {
    private static final String TAG = "HistoryDbCallbacks";


    public void onPreCreate(final Context context, final SQLiteDatabase db) {

    }

    public void onPostCreate(final Context context, final SQLiteDatabase db) {

    }

    public void onUpgrade(final Context context, final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

    public void onOpen(final Context context, final SQLiteDatabase db) {

    }
}
