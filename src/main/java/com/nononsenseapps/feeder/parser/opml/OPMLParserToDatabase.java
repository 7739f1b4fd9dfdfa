/*
 * The interface an OPML import uses to store a feed and to look up an existing feed by URL; the
 * lookup may return null.
 */
package com.nononsenseapps.feeder.parser.opml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nononsenseapps.feeder.db.entity.Feed;

public interface OPMLParserToDatabase {
    public void saveFeed(@NonNull final Feed feed);

    @Nullable
    public Feed getFeed(@NonNull final String url);
}
