package com.calrotec.prank.call.schedule.provider.base;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Values for one row of the table at uri(), filled by the subclass's put methods.
 */
public abstract class AbstractContentValues {
    protected final ContentValues mContentValues = new ContentValues();

    public abstract Uri uri();

    public ContentValues values() {
        return mContentValues;
    }

    /**
     * Inserts the values as a new row and returns its URI, which ends with the row's id.
     */
    public Uri insert(Context context) {
        return context.getContentResolver().insert(uri(), values());
    }
}
