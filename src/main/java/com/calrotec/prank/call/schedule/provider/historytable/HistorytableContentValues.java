/*
 * Builds ContentValues for historytable rows through chained put calls, each of which writes one
 * column into the inherited mContentValues and returns the same object. uri() points at
 * HistorytableColumns.CONTENT_URI. The update overloads send the accumulated values there, with
 * the selection and arguments taken from a HistorytableSelection.
 */
package com.calrotec.prank.call.schedule.provider.historytable;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.calrotec.prank.call.schedule.provider.base.AbstractContentValues;

public class HistorytableContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return HistorytableColumns.CONTENT_URI;
    }


    /**
     * A null where sends a null selection and null arguments, so no filter reaches the provider.
     */
    public int update(ContentResolver contentResolver, HistorytableSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Works like the ContentResolver overload, using the resolver obtained from the given context.
     */
    public int update(Context context, HistorytableSelection where) {
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }


    public HistorytableContentValues putName(String value) {
        mContentValues.put(HistorytableColumns.NAME, value);
        return this;
    }

    /**
     * Stores an explicit null for name, so the column is sent; a key that was never put is not
     * sent at all.
     */
    public HistorytableContentValues putNameNull() {
        mContentValues.putNull(HistorytableColumns.NAME);
        return this;
    }

    /**
     * The Long and Integer putters also accept null, which ContentValues stores as a null value,
     * the same as the matching Null variant.
     */
    public HistorytableContentValues putDate(Long value) {
        mContentValues.put(HistorytableColumns.DATE, value);
        return this;
    }

    public HistorytableContentValues putDateNull() {
        mContentValues.putNull(HistorytableColumns.DATE);
        return this;
    }

    public HistorytableContentValues putNumber(String value) {
        mContentValues.put(HistorytableColumns.NUMBER, value);
        return this;
    }

    public HistorytableContentValues putNumberNull() {
        mContentValues.putNull(HistorytableColumns.NUMBER);
        return this;
    }

    public HistorytableContentValues putPhoto(String value) {
        mContentValues.put(HistorytableColumns.PHOTO, value);
        return this;
    }

    public HistorytableContentValues putPhotoNull() {
        mContentValues.putNull(HistorytableColumns.PHOTO);
        return this;
    }

    public HistorytableContentValues putDirection(Integer value) {
        mContentValues.put(HistorytableColumns.DIRECTION, value);
        return this;
    }

    public HistorytableContentValues putDirectionNull() {
        mContentValues.putNull(HistorytableColumns.DIRECTION);
        return this;
    }

    public HistorytableContentValues putPhototype(Integer value) {
        mContentValues.put(HistorytableColumns.PHOTOTYPE, value);
        return this;
    }

    public HistorytableContentValues putPhototypeNull() {
        mContentValues.putNull(HistorytableColumns.PHOTOTYPE);
        return this;
    }
}
