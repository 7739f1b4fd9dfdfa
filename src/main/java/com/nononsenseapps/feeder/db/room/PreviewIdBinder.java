/*
 * Sets the item's id from the cursor's idColumn, then returns whether nullColumn holds SQL NULL in
 * the current row.
 */
package com.nononsenseapps.feeder.db.room;

import android.database.Cursor;

import com.nononsenseapps.feeder.db.view.PreviewItem;

public final class PreviewIdBinder {
    public static boolean bindIdAndCheckNull(Cursor cursor, int idColumn, PreviewItem item, int nullColumn) {
        item.setId(cursor.getLong(idColumn));
        return cursor.isNull(nullColumn);
    }
}
