/*
 * Builds a filter, its arguments and an ordering for historytable, then runs the query and wraps
 * the resulting cursor in a HistorytableCursor. Each filter or order method records its condition
 * in the inherited AbstractSelection state and returns this, so calls chain. query later reads
 * that state through uri(), sel(), args() and order(). Column names are written as string literals
 * that must stay equal to the HistorytableColumns constants, and only _id is table-qualified.
 */
package com.calrotec.prank.call.schedule.provider.historytable;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calrotec.prank.call.schedule.provider.base.AbstractSelection;

public class HistorytableSelection extends AbstractSelection<HistorytableSelection> {
    @Override
    protected Uri baseUri() {
        // Returns the collection URI, the table-wide form that HistoryContentProvider registers.
        return HistorytableColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code HistorytableCursor} object, which is positioned before the first entry, or null.
     */
    public HistorytableCursor query(ContentResolver contentResolver, String[] projection) {
        // All four query inputs come from state built by the chained calls, so every filter and
        // ordering must be added before query runs.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), order());
        // A null cursor from the resolver is returned as null instead of being wrapped.
        if (cursor == null) return null;
        return new HistorytableCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     * <p>
     * Equivalent to {@code query(contentResolver, null)}.
     */
    public HistorytableCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param context    The context to use for the query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code HistorytableCursor} object, which is positioned before the first entry, or null.
     */
    public HistorytableCursor query(Context context, String[] projection) {
        // Identical to the ContentResolver overload, except that the resolver comes from the
        // context.
        Cursor cursor = context.getContentResolver().query(uri(), projection, sel(), args(), order());
        if (cursor == null) return null;
        return new HistorytableCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     * <p>
     * Equivalent to {@code query(context, null)}.
     */
    public HistorytableCursor query(Context context) {
        return query(context, null);
    }

    public HistorytableSelection id(long... value) {
        // The column is qualified as historytable._id to match how the provider writes its id
        // selection and DEFAULT_ORDER; the primitive long varargs go through toObjectArray before
        // reaching addEquals.
        addEquals("historytable._id", toObjectArray(value));
        return this;
    }

    public HistorytableSelection idNot(long... value) {
        // Uses the same column and conversion as id, but with addNotEquals.
        addNotEquals("historytable._id", toObjectArray(value));
        return this;
    }

    public HistorytableSelection orderById(boolean desc) {
        // desc true sorts descending; orderById() passes false.
        orderBy("historytable._id", desc);
        return this;
    }

    public HistorytableSelection orderById() {
        return orderById(false);
    }

    public HistorytableSelection name(String... value) {
        // The column name is unqualified, and several values go into one addEquals call together.
        addEquals("name", value);
        return this;
    }

    public HistorytableSelection nameNot(String... value) {
        addNotEquals("name", value);
        return this;
    }

    /**
     * The like, contains, starts-with and ends-with variants differ only in the base helper they
     * call, and each passes on the same varargs.
     */
    public HistorytableSelection nameLike(String... value) {
        addLike("name", value);
        return this;
    }

    public HistorytableSelection nameContains(String... value) {
        addContains("name", value);
        return this;
    }

    public HistorytableSelection nameStartsWith(String... value) {
        addStartsWith("name", value);
        return this;
    }

    public HistorytableSelection nameEndsWith(String... value) {
        addEndsWith("name", value);
        return this;
    }

    public HistorytableSelection orderByName(boolean desc) {
        orderBy("name", desc);
        return this;
    }

    /**
     * Calls orderBy with false directly instead of going through orderByName(false); the effect is
     * the same.
     */
    public HistorytableSelection orderByName() {
        orderBy("name", false);
        return this;
    }

    /**
     * Date equality takes boxed Long varargs, so a null element can be passed, while the
     * comparison methods below take a single primitive long.
     */
    public HistorytableSelection date(Long... value) {
        addEquals("date", value);
        return this;
    }

    public HistorytableSelection dateNot(Long... value) {
        addNotEquals("date", value);
        return this;
    }

    /**
     * Gt, GtEq, Lt and LtEq map to strict and inclusive comparisons; for example, dateGtEq(100)
     * keeps rows whose date is at least 100.
     */
    public HistorytableSelection dateGt(long value) {
        addGreaterThan("date", value);
        return this;
    }

    public HistorytableSelection dateGtEq(long value) {
        addGreaterThanOrEquals("date", value);
        return this;
    }

    public HistorytableSelection dateLt(long value) {
        addLessThan("date", value);
        return this;
    }

    public HistorytableSelection dateLtEq(long value) {
        addLessThanOrEquals("date", value);
        return this;
    }

    public HistorytableSelection orderByDate(boolean desc) {
        orderBy("date", desc);
        return this;
    }

    public HistorytableSelection orderByDate() {
        orderBy("date", false);
        return this;
    }

    /**
     * The number filters mirror the name filters, including the text pattern helpers.
     */
    public HistorytableSelection number(String... value) {
        addEquals("number", value);
        return this;
    }

    public HistorytableSelection numberNot(String... value) {
        addNotEquals("number", value);
        return this;
    }

    public HistorytableSelection numberLike(String... value) {
        addLike("number", value);
        return this;
    }

    public HistorytableSelection numberContains(String... value) {
        addContains("number", value);
        return this;
    }

    public HistorytableSelection numberStartsWith(String... value) {
        addStartsWith("number", value);
        return this;
    }

    public HistorytableSelection numberEndsWith(String... value) {
        addEndsWith("number", value);
        return this;
    }

    public HistorytableSelection orderByNumber(boolean desc) {
        orderBy("number", desc);
        return this;
    }

    public HistorytableSelection orderByNumber() {
        orderBy("number", false);
        return this;
    }

    /**
     * The photo filters follow the same text pattern as name and number.
     */
    public HistorytableSelection photo(String... value) {
        addEquals("photo", value);
        return this;
    }

    public HistorytableSelection photoNot(String... value) {
        addNotEquals("photo", value);
        return this;
    }

    public HistorytableSelection photoLike(String... value) {
        addLike("photo", value);
        return this;
    }

    public HistorytableSelection photoContains(String... value) {
        addContains("photo", value);
        return this;
    }

    public HistorytableSelection photoStartsWith(String... value) {
        addStartsWith("photo", value);
        return this;
    }

    public HistorytableSelection photoEndsWith(String... value) {
        addEndsWith("photo", value);
        return this;
    }

    public HistorytableSelection orderByPhoto(boolean desc) {
        orderBy("photo", desc);
        return this;
    }

    public HistorytableSelection orderByPhoto() {
        orderBy("photo", false);
        return this;
    }

    /**
     * Direction compares as a number: equality takes Integer varargs, and the comparisons take a
     * single int.
     */
    public HistorytableSelection direction(Integer... value) {
        addEquals("direction", value);
        return this;
    }

    public HistorytableSelection directionNot(Integer... value) {
        addNotEquals("direction", value);
        return this;
    }

    public HistorytableSelection directionGt(int value) {
        addGreaterThan("direction", value);
        return this;
    }

    public HistorytableSelection directionGtEq(int value) {
        addGreaterThanOrEquals("direction", value);
        return this;
    }

    public HistorytableSelection directionLt(int value) {
        addLessThan("direction", value);
        return this;
    }

    public HistorytableSelection directionLtEq(int value) {
        addLessThanOrEquals("direction", value);
        return this;
    }

    public HistorytableSelection orderByDirection(boolean desc) {
        orderBy("direction", desc);
        return this;
    }

    public HistorytableSelection orderByDirection() {
        orderBy("direction", false);
        return this;
    }

    /**
     * The literal photoType must stay equal to HistorytableColumns.PHOTOTYPE; unlike the method
     * names, it keeps the capital T.
     */
    public HistorytableSelection phototype(Integer... value) {
        addEquals("photoType", value);
        return this;
    }

    public HistorytableSelection phototypeNot(Integer... value) {
        addNotEquals("photoType", value);
        return this;
    }

    /**
     * The photoType comparison filters work the same way as those for direction and date.
     */
    public HistorytableSelection phototypeGt(int value) {
        addGreaterThan("photoType", value);
        return this;
    }

    public HistorytableSelection phototypeGtEq(int value) {
        addGreaterThanOrEquals("photoType", value);
        return this;
    }

    public HistorytableSelection phototypeLt(int value) {
        addLessThan("photoType", value);
        return this;
    }

    public HistorytableSelection phototypeLtEq(int value) {
        addLessThanOrEquals("photoType", value);
        return this;
    }

    /**
     * Orders by photoType, where desc false means ascending, as in the other orderBy methods.
     */
    public HistorytableSelection orderByPhototype(boolean desc) {
        orderBy("photoType", desc);
        return this;
    }

    public HistorytableSelection orderByPhototype() {
        // Calls orderBy with false, giving the same result as orderByPhototype(false).
        orderBy("photoType", false);
        return this;
    }
}
