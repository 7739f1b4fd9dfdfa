/*
 * Defines the Room row for one item of a feed, tied by foreign keys to its feed and to an optional
 * feature row. The Kotlin defaults describe a new item that is unread and not yet notified, and
 * DateTime columns go through Converters. It keeps data-class equality over every property, unlike
 * Feed.
 */
package com.nononsenseapps.feeder.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.nononsenseapps.feeder.db.FEED_ITEM
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * guid is unique within one feed, not across feeds, and since SQLite treats NULLs as distinct in a
 * unique index, items with a null feedId never collide. The CASCADE key deletes a feed's items
 * along with the feed, and deleting a feature row sets item_feature to null.
 */
@Entity(
    tableName = FEED_ITEM.tableName,
    indices = [Index(value = ["guid", "feed_id"], unique = true), Index(value = ["feed_id"]), Index(value = ["item_feature"])],
    foreignKeys = [
        ForeignKey(entity = Feed::class, parentColumns = ["id"], childColumns = ["feed_id"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = FeedItemFeature::class, parentColumns = ["id"], childColumns = ["item_feature"], onDelete = ForeignKey.SET_NULL)
    ]
)
/**
 * pubDate has TEXT affinity and is stored as Joda's ISO text, while createDate is stored as
 * INTEGER milliseconds. The createDate default is the moment an object is built in code; rows read
 * by Room carry their stored value.
 */
data class FeedItem(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = FEED_ITEM.COL_ID) var id: Long = 0,
    @ColumnInfo(name = FEED_ITEM.COL_GUID) var guid: String = "",
    @ColumnInfo(name = FEED_ITEM.COL_TITLE) var title: String = "",
    @ColumnInfo(name = FEED_ITEM.COL_DESCRIPTION) var description: String = "",
    @ColumnInfo(name = FEED_ITEM.COL_PLAIN_TITLE) var plainTitle: String = "",
    @ColumnInfo(name = FEED_ITEM.COL_PLAIN_SNIPPET) var plainSnippet: String = "",
    @ColumnInfo(name = FEED_ITEM.COL_IMAGE_URL) var imageUrl: String? = null,
    @ColumnInfo(name = FEED_ITEM.COL_ENCLOSURE_LINK) var enclosureLink: String? = null,
    @ColumnInfo(name = FEED_ITEM.COL_AUTHOR) var author: String? = null,
    @ColumnInfo(name = FEED_ITEM.COL_PUB_DATE, typeAffinity = ColumnInfo.TEXT) var pubDate: DateTime? = null,
    @ColumnInfo(name = FEED_ITEM.COL_LINK) var link: String? = null,
    @ColumnInfo(name = FEED_ITEM.COL_UNREAD) var unread: Boolean = true,
    @ColumnInfo(name = FEED_ITEM.COL_NOTIFIED) var notified: Boolean = false,
    @ColumnInfo(name = FEED_ITEM.COL_FEED_ID) var feedId: Long? = null,
    @ColumnInfo(name = FEED_ITEM.COL_IMAGE_COUNT) var image_count: Int = 0,
    @ColumnInfo(name = FEED_ITEM.COL_CREATE_DATE, typeAffinity = ColumnInfo.INTEGER) var createDate: DateTime = DateTime.now(DateTimeZone.UTC),
    @ColumnInfo(name = FEED_ITEM.COL_ITEM_TAGS) var itemTags: String = "",
    @ColumnInfo(name = FEED_ITEM.COL_READ_HISTORY) var readHistory: String? = null,
    @ColumnInfo(name = FEED_ITEM.COL_ITEM_FEATURE) var feature: Long? = null,
    @ColumnInfo(name = FEED_ITEM.COL_RULE_CHECKED) var ruleChecked: Boolean = false,
    @ColumnInfo(name = FEED_ITEM.COL_ATTENTION_LEVEL) var attentionLevel: Int = ATTENTION_NORMAL,
    @ColumnInfo(name = FEED_ITEM.COL_WORD_COUNT) var wordCount: Int = 0,
    @ColumnInfo(name = FEED_ITEM.COL_FULL_TEXT_SYNC, defaultValue = "0") var fullTextSync: Boolean = false,
    @ColumnInfo(name = FEED_ITEM.COL_BODY_FORMAT_TYPE, defaultValue = "0") var bodyFormatType: Int = ITEM_BODY_FORMAT_TYPE_NO_SET,
) {
    // Computed from enclosureLink on each read; it has no backing field, so it is not a column.
    val enclosureFilename: String?
        get() = enclosureFilenameOf(enclosureLink)
}
