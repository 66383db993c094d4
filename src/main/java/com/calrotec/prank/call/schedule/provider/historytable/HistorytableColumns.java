/*
 * Names the historytable table and its columns, and builds the table's content URI from
 * HistoryContentProvider's base. ALL_COLUMNS lists _id followed by the six data columns in
 * declaration order. DEFAULT_ORDER sorts by the table-qualified _id, the same form the provider
 * uses in its id selection.
 */
package com.calrotec.prank.call.schedule.provider.historytable;

import android.net.Uri;
import android.provider.BaseColumns;

import com.calrotec.prank.call.schedule.provider.HistoryContentProvider;

public class HistorytableColumns implements BaseColumns {

    public static final String NAME = "name";

    public static final String DATE = "date";

    public static final String NUMBER = "number";

    public static final String PHOTO = "photo";

    public static final String DIRECTION = "direction";

    public static final String PHOTOTYPE = "photoType";

    public static final String TABLE_NAME = "historytable";
    public static final Uri CONTENT_URI = Uri.parse(HistoryContentProvider.CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;

    public static final String[] ALL_COLUMNS = new String[]{
            _ID,

            NAME,

            DATE,

            NUMBER,

            PHOTO,

            DIRECTION,

            PHOTOTYPE
    };

    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    /**
     * Returns true when the projection is null or asks for any data column, written either bare or
     * table-qualified; for {"_id"} it returns false, and for {"historytable.date"} it returns
     * true. The qualified check uses contains, so any entry with ".number" anywhere inside it also
     * counts.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (c.equals(NAME) || c.contains("." + NAME)) return true;
            if (c.equals(DATE) || c.contains("." + DATE)) return true;
            if (c.equals(NUMBER) || c.contains("." + NUMBER)) return true;
            if (c.equals(PHOTO) || c.contains("." + PHOTO)) return true;
            if (c.equals(DIRECTION) || c.contains("." + DIRECTION)) return true;
            if (c.equals(PHOTOTYPE) || c.contains("." + PHOTOTYPE)) return true;
        }
        return false;
    }

}
