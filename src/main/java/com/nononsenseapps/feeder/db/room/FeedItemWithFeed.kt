/*
 * Holds one row of a query that joins an item with its feed; Room fills each property from the
 * result column of the same name, or from the @ColumnInfo name where one is given. It is not an
 * entity, and its two getters derive values without adding columns.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.ColumnInfo
import com.nononsenseapps.feeder.db.FEED_ITEM_FEED
import com.nononsenseapps.feeder.db.entity.enclosureFilenameOf
import org.joda.time.DateTime
import java.net.URL

data class FeedItemWithFeed(
    var id: Long = 0,
    var title: String = "",
    @ColumnInfo(name = "plain_title") var plainTitle: String = "",
    var description: String = "",
    var link: String? = null,
    @ColumnInfo(name = "enclosure_link") var enclosureLink: String? = null,
    @ColumnInfo(name = "feed_id") var feedId: Long? = null,
    var tag: String = "",
    @ColumnInfo(name = FEED_ITEM_FEED.COL_FEEDTITLE) var feedTitle: String = "",
    @ColumnInfo(name = FEED_ITEM_FEED.COL_FEEDCUSTOMTITLE) var feedCustomTitle: String = "",
    @ColumnInfo(name = FEED_ITEM_FEED.COL_FEEDURL) var feedUrl: URL? = null,
    @ColumnInfo(name = "image_url") var imageUrl: String? = null,
    var author: String? = null,
    @ColumnInfo(name = "pub_date", typeAffinity = ColumnInfo.TEXT) var pubDate: DateTime? = null,
    @ColumnInfo(name = "word_count") var wordCount: Int = 0,
    @ColumnInfo(name = "item_feature") var feature: Long? = null,
    @ColumnInfo(name = "item_tags") var itemTags: String = "",
) {
    val enclosureFilename: String?
        get() = enclosureFilenameOf(enclosureLink)

    /**
     * A blank custom feed title falls back to feedTitle, as in Feed.displayTitle.
     */
    val feedDisplayTitle: String
        get() = if (feedCustomTitle.isBlank()) feedTitle else feedCustomTitle
}
