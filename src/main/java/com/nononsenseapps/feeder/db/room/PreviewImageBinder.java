/*
 * Stores the given image URL and the integer at imageCountColumn on the item, then returns whether
 * nullColumn is SQL NULL in the cursor's current row.
 */
package com.nononsenseapps.feeder.db.room;

import android.database.Cursor;

import com.nononsenseapps.feeder.db.view.PreviewItem;

public final class PreviewImageBinder {
    public static boolean bindImageUrlAndCount(PreviewItem item, String imageUrl, Cursor cursor, int imageCountColumn, int nullColumn) {
        item.setImageUrl(imageUrl);
        item.setImage_count(cursor.getInt(imageCountColumn));
        return cursor.isNull(nullColumn);
    }
}
