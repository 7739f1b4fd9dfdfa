/*
 * Defines the Room view feed_item_view, which joins each feed item with fields of its feed, and
 * the class that Room fills from it by column name. Its three getters derive display values and
 * add no columns.
 */
package com.nononsenseapps.feeder.db.view

import androidx.room.ColumnInfo
import androidx.room.DatabaseView
import com.nononsenseapps.feeder.db.entity.ATTENTION_NORMAL
import com.nononsenseapps.feeder.db.entity.enclosureFilenameOf
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.net.URL

/**
 * LEFT JOIN keeps items whose feed_id matches no feed, with every feed column null, and most of
 * the properties for those columns are nullable. id, image_url and attention_level exist in both
 * tables, so each is taken from feed_items by qualified name; the feed's image_url comes out as
 * feed_thumb.
 */
@DatabaseView(
    viewName = "feed_item_view",
    value = """SELECT feed_items.id AS id, 
               guid, 
               plain_title, 
               plain_snippet, 
               feed_items.image_url AS image_url, 
               feed_items.image_count AS image_count, 
               item_tags , 
               enclosure_link, 
               author, 
               pub_date, 
               link, 
               unread, 
               feeds.tag AS tag, 
               feeds.id AS feed_id, 
               feeds.title AS feed_title, 
               feeds.custom_title as feed_customize_title, 
               feeds.url AS feed_url,
               feeds.image_pre_download AS image_pre_download,
               item_feature,
               feeds.image_url AS feed_thumb, 
               word_count,
               read_history,
               feed_items.attention_level AS attention_level,
               create_date
        FROM feed_items
        LEFT JOIN feeds ON feed_items.feed_id = feeds.id"""
)
/**
 * image_pre_download is a non-null Boolean, so an item without a feed reads false; the createDate
 * default applies only to objects built in code.
 */
data class PreviewItem(
    @ColumnInfo(name = "id") var id: Long = 0,
    @ColumnInfo(name = "guid") var guid: String = "",
    @ColumnInfo(name = "plain_title") var plainTitle: String = "",
    @ColumnInfo(name = "plain_snippet") var plainSnippet: String = "",
    @ColumnInfo(name = "image_url") var imageUrl: String? = null,
    @ColumnInfo(name = "image_count") var image_count: Int = 0,
    @ColumnInfo(name = "item_tags") var itemTags: String = "",
    @ColumnInfo(name = "enclosure_link") var enclosureLink: String? = null,
    @ColumnInfo(name = "author") var author: String? = null,
    @ColumnInfo(name = "pub_date", typeAffinity = ColumnInfo.TEXT) var pubDate: DateTime? = null,
    @ColumnInfo(name = "link") var link: String? = null,
    @ColumnInfo(name = "unread") var unread: Boolean = true,
    @ColumnInfo(name = "tag") var tag: String? = null,
    @ColumnInfo(name = "feed_id") var feedId: Long? = null,
    @ColumnInfo(name = "feed_title") var feedTitle: String? = null,
    @ColumnInfo(name = "feed_customize_title") var feedCustomTitle: String? = null,
    @ColumnInfo(name = "feed_url") var feedUrl: URL? = null,
    @ColumnInfo(name = "image_pre_download") var imagePreDownload: Boolean = false,
    @ColumnInfo(name = "item_feature") var feature: Long? = null,
    @ColumnInfo(name = "feed_thumb") var feedThumb: String? = null,
    @ColumnInfo(name = "word_count") var wordCount: Int = 0,
    @ColumnInfo(name = "read_history") var readHistory: String? = null,
    @ColumnInfo(name = "attention_level") var attentionLevel: Int = ATTENTION_NORMAL,
    @ColumnInfo(name = "create_date", typeAffinity = ColumnInfo.INTEGER) var createDate: DateTime = DateTime.now(DateTimeZone.UTC),
) {
    // A null or blank custom title falls back to feedTitle, and to an empty string when feedTitle
    // is null too.
    val feedDisplayTitle: String
        get() = if (feedCustomTitle.isNullOrBlank()) feedTitle ?: "" else feedCustomTitle!!

    val domain: String?
        get() = (enclosureLink ?: link)?.let { runCatching { URL(it).host.removePrefix("www.").lowercase() }.getOrNull() }

    val enclosureFilename: String?
        get() = enclosureFilenameOf(enclosureLink)
}
