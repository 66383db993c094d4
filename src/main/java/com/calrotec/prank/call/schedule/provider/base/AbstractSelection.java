/*
 * Subclasses' filter methods call the protected add helpers. Each helper appends one parenthesised
 * group to mSelection and pushes its non-null values, as strings, onto mSelectionArgs in the same
 * order as their ? marks. Because of that, sel() and args() must always be passed together. Sort
 * terms build up separately in mOrderBy.
 */
package com.calrotec.prank.call.schedule.provider.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause, its arguments and an ORDER BY. Conditions join with AND; the values of
 * one condition join with OR (with AND for "not equals"). Values go in as ? arguments.
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();
    private final StringBuilder mOrderBy = new StringBuilder();

    protected abstract Uri baseUri();

    public Uri uri() {
        return baseUri();
    }

    /**
     * The WHERE clause, or null when no condition was added.
     */
    public String sel() {
        // Returning null rather than an empty string lets a query with no condition match every
        // row.
        return mSelection.length() == 0 ? null : mSelection.toString();
    }

    public String[] args() {
        return mSelectionArgs.isEmpty() ? null : mSelectionArgs.toArray(new String[0]);
    }

    public String order() {
        return mOrderBy.length() == 0 ? null : mOrderBy.toString();
    }

    /**
     * A null value, or a null array, matches NULL cells.
     */
    protected void addEquals(String column, Object[] value) {
        addCondition(column, value, "=?", " IS NULL", " OR ");
    }

    protected void addNotEquals(String column, Object[] value) {
        addCondition(column, value, "<>?", " IS NOT NULL", " AND ");
    }

    protected void addLike(String column, String[] values) {
        addPatterns(column, values, "", "");
    }

    protected void addContains(String column, String[] values) {
        addPatterns(column, values, "%", "%");
    }

    protected void addStartsWith(String column, String[] values) {
        addPatterns(column, values, "", "%");
    }

    protected void addEndsWith(String column, String[] values) {
        addPatterns(column, values, "%", "");
    }

    protected void addGreaterThan(String column, Object value) {
        // Comparisons carry one value, so they need no join string.
        addCondition(column, new Object[]{value}, ">?", null, null);
    }

    protected void addGreaterThanOrEquals(String column, Object value) {
        addCondition(column, new Object[]{value}, ">=?", null, null);
    }

    protected void addLessThan(String column, Object value) {
        addCondition(column, new Object[]{value}, "<?", null, null);
    }

    protected void addLessThanOrEquals(String column, Object value) {
        addCondition(column, new Object[]{value}, "<=?", null, null);
    }

    protected void orderBy(String column, boolean desc) {
        // Each later call adds a lower-priority key. For example, orderBy("date", true) then
        // orderBy("name", false) gives "date DESC, name".
        if (mOrderBy.length() > 0) mOrderBy.append(", ");
        mOrderBy.append(column);
        if (desc) mOrderBy.append(" DESC");
    }

    protected Object[] toObjectArray(long... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) {
            res[i] = array[i];
        }
        return res;
    }

    private void addPatterns(String column, String[] values, String prefix, String suffix) {
        Object[] patterns = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            // Only the added wildcards surround the value. A % or _ inside the value is not
            // escaped and still acts as a wildcard, as the test's nameLike("B_b") relies on.
            patterns[i] = prefix + values[i] + suffix;
        }
        addCondition(column, patterns, " LIKE ?", null, " OR ");
    }

    private void addCondition(String column, Object[] values, String operator, String nullTest, String join) {
        // A null array becomes one null value, so it yields a null test rather than an empty "()"
        // group.
        if (values == null) values = new Object[]{null};
        if (mSelection.length() > 0) mSelection.append(" AND ");
        mSelection.append("(");
        for (int i = 0; i < values.length; i++) {
            // For example, addEquals("name", {"Alice", null}) appends (name=? OR name IS NULL)
            // with the single arg "Alice". addNotEquals with the same values appends (name<>? AND
            // name IS NOT NULL).
            if (i > 0) mSelection.append(join);
            mSelection.append(column);
            if (values[i] == null) {
                mSelection.append(nullTest);
            } else {
                mSelection.append(operator);
                // Numbers go in as their decimal text, and SQLite converts that text by the
                // INTEGER column's affinity when it compares, which the date-range test relies on.
                mSelectionArgs.add(String.valueOf(values[i]));
            }
        }
        mSelection.append(")");
    }
}
