/*
 * Defines the Room row of a feed, one property per column, with Kotlin defaults that a new,
 * unsaved Feed starts from. DateTime and URL columns are stored through Converters, while
 * displayTitle and the id-based equality are computed in Kotlin and add no columns.
 */
package com.nononsenseapps.feeder.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.nononsenseapps.feeder.db.FEED
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.net.URL

/**
 * A second feed with the same url text breaks the unique url index, so FeedDao.insert, which keeps
 * Room's default abort strategy, fails for it.
 */
@Entity(
    tableName = FEED.tableName,
    indices = [Index(value = ["url"], unique = true), Index(value = ["id", "url", "title"], unique = true)]
)
/**
 * An id of 0 tells Room to generate the key on insert. The two DateTime columns have INTEGER
 * affinity and go through the Long converters as epoch milliseconds, so the default epoch start in
 * UTC is stored as 0. Columns with a defaultValue carry it as their SQL default, so rows written
 * without them read as false or empty.
 */
data class Feed(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = FEED.COL_ID) var id: Long = 0,
    @ColumnInfo(name = FEED.COL_TITLE) var title: String = "",
    @ColumnInfo(name = FEED.COL_CUSTOM_TITLE) var customTitle: String = "",
    @ColumnInfo(name = FEED.COL_URL) var url: URL = URL("http://"),
    @ColumnInfo(name = FEED.COL_TAG) var tag: String = "",
    @ColumnInfo(name = FEED.COL_NOTIFY) var notify: Boolean = false,
    @ColumnInfo(name = FEED.COL_IMAGE_URL) var imageUrl: URL? = null,
    @ColumnInfo(name = FEED.COL_LAST_SYNC_TIME, typeAffinity = ColumnInfo.INTEGER) var lastSync: DateTime = DateTime(0, DateTimeZone.UTC),
    @ColumnInfo(name = FEED.COL_LAST_SUCCESS_SYNC_TIME, typeAffinity = ColumnInfo.INTEGER) var lastSuccessSyncTime: DateTime = DateTime(0, DateTimeZone.UTC),
    @ColumnInfo(name = FEED.COL_RESPONSE_HASH) var responseHash: Int = 0,
    @ColumnInfo(name = FEED.COL_FEED_SET_OPEN_TYPE) var openType: Int = 0,
    @ColumnInfo(name = FEED.COL_FEED_STATE_NET_ERR) var netErr: Boolean = false,
    @ColumnInfo(name = FEED.COL_FEED_LAST_SYNC_SUCCESS) var lastSyncSuccess: Boolean = true,
    @ColumnInfo(name = FEED.COL_FEED_SET_SYNC_ABLE) var syncAble: Boolean = true,
    @ColumnInfo(name = FEED.COL_FEED_SET_SYNC_PERIOD) var sync_period: Int = 0,
    @ColumnInfo(name = FEED.COL_FEED_SYNC_NEW_ITEM_COUNT) var newItemCount: Int = 0,
    @ColumnInfo(name = FEED.COL_ATTENTION_LEVEL) var attentionLevel: Int = ATTENTION_NORMAL,
    @ColumnInfo(name = FEED.COL_RULE_ABLE) var ruleAble: Boolean = false,
    @ColumnInfo(name = FEED.COL_BACKUP) var backup: Boolean = false,
    @ColumnInfo(name = FEED.COL_OVERWRITE) var overwrite: Boolean = false,
    @ColumnInfo(name = FEED.COL_FEED_ITEM_TYPE) var itemType: Int = ITEM_TYPE_NO_SET,
    @ColumnInfo(name = FEED.COL_FULL_TEXT_SYNC, defaultValue = "0") var fullTextSync: Boolean = false,
    @ColumnInfo(name = FEED.COL_PRE_DOWNLOAD, defaultValue = "0") var preDownload: Boolean = false,
    @ColumnInfo(name = FEED.COL_IMAGE_PRE_DOWNLOAD, defaultValue = "0") var imagePreDownload: Boolean = false,
    @ColumnInfo(name = FEED.COL_FEED_ITEM_BODY_FORMAT_TYPE) var bodyFormatType: Int = ITEM_BODY_FORMAT_TYPE_NO_SET,
    @ColumnInfo(name = FEED.COL_LINK_CONF, defaultValue = "''") var linkConf: String = "",
    @ColumnInfo(name = FEED.COL_XPATH_CONF, defaultValue = "''") var xpathConf: String = "",
    @ColumnInfo(name = FEED.COL_FEED_ITEM_BODY_REFORMAT, defaultValue = "0") var bodyReFormat: Boolean = false,
    @ColumnInfo(name = FEED.COL_MUTABLE_SERVER_FEED, defaultValue = "0") var mutableServerFeed: Boolean = false,
) {
    // A custom title that is empty or only whitespace falls back to title; for example, a
    // customTitle of two spaces shows title.
    val displayTitle: String
        get() = if (customTitle.isBlank()) title else customTitle

    // by id, as the other entities: a Feed(id = x) finds its feed in lists and spinners
    override fun equals(other: Any?) = other is Feed && id == other.id
    // Follows equals, which compares id alone: two unsaved feeds, both with id 0, are equal, and a
    // Feed's hash changes if its id is reassigned.
    override fun hashCode() = id.hashCode()
}
