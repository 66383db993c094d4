/*
 * Subclasses implement getId and build their typed getters on the three protected helpers. Each
 * helper looks the index up on every call and throws IllegalArgumentException for a column the
 * cursor lacks. It boxes the value, so a NULL cell is not confused with 0.
 */
package com.calrotec.prank.call.schedule.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Reads the current row's columns by name; a NULL cell reads as null.
 */
public abstract class AbstractCursor extends CursorWrapper {

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    public abstract long getId();

    protected String getStringOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getString(index);
    }

    protected Long getLongOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getLong(index);
    }

    protected Integer getIntegerOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getInt(index);
    }
}
