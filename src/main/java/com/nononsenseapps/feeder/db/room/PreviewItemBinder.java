package com.nononsenseapps.feeder.db.room;

import android.database.Cursor;

import com.nononsenseapps.feeder.db.view.PreviewItem;

public final class PreviewItemBinder {
    public static int bindFeedUrl(FeedItemDao_Impl impl, String urlString, PreviewItem item, Cursor cursor, int columnIndex) {
        item.setFeedUrl(impl.__converters.urlFromString(urlString));
        return cursor.getInt(columnIndex);
    }

    public static StringBuilder newStringBuilder(String s) {
        return new StringBuilder().append(s);
    }
}
