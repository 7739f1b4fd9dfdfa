/*
 * Stores the given feed thumbnail and the integer at wordCountColumn on the item, then returns
 * whether nullColumn is SQL NULL in the current row.
 */
package com.nononsenseapps.feeder.db.room;

import android.database.Cursor;

import com.nononsenseapps.feeder.db.view.PreviewItem;

public final class PreviewThumbBinder {
    public static boolean bindFeedThumbAndWordCount(PreviewItem item, String thumb, Cursor cursor, int wordCountColumn, int nullColumn) {
        item.setFeedThumb(thumb);
        item.setWordCount(cursor.getInt(wordCountColumn));
        return cursor.isNull(nullColumn);
    }
}
