package com.calrotec.prank.call.schedule.provider.historytable;

import android.database.Cursor;

import com.calrotec.prank.call.schedule.provider.base.AbstractCursor;

/**
 * Wraps a raw cursor and reads each column by its name from HistorytableColumns, so the projection
 * must include the columns whose getters are called.
 */
public class HistorytableCursor extends AbstractCursor implements HistorytableModel {
    public HistorytableCursor(Cursor cursor) {
        super(cursor);
    }


    /**
     * Get the {@code _id} value.
     * Cannot be {@code null}.
     */
    @Override
    public long getId() {
        // _id is the only column required to be non-null. A null here throws instead of being
        // returned, unlike the other getters.
        Long res = getLongOrNull(HistorytableColumns._ID);
        if (res == null)
            throw new NullPointerException("The value of '_id' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code name} value.
     * Can be {@code null}.
     */
    @Override
    public String getName() {
        return getStringOrNull(HistorytableColumns.NAME);
    }

    /**
     * Get the {@code date} value.
     * Can be {@code null}.
     */
    @Override
    public Long getDate() {
        return getLongOrNull(HistorytableColumns.DATE);
    }

    /**
     * Get the {@code number} value.
     * Can be {@code null}.
     */
    @Override
    public String getNumber() {
        return getStringOrNull(HistorytableColumns.NUMBER);
    }

    /**
     * Get the {@code photo} value.
     * Can be {@code null}.
     */
    @Override
    public String getPhoto() {
        return getStringOrNull(HistorytableColumns.PHOTO);
    }

    /**
     * Get the {@code direction} value.
     * Can be {@code null}.
     */
    @Override
    public Integer getDirection() {
        // Integer columns come back boxed, so a NULL cell reads as null rather than 0.
        return getIntegerOrNull(HistorytableColumns.DIRECTION);
    }

    /**
     * Get the {@code photoType} value.
     * Can be {@code null}.
     */
    @Override
    public Integer getPhototype() {
        return getIntegerOrNull(HistorytableColumns.PHOTOTYPE);
    }
}
