/*
 * Room entity whose rows each pair a feed item with a URL to preload, tracking state, local URI,
 * enclosure flag, type label, size and UTC creation time. The foreign key cascades, so deleting a
 * feed item deletes its preload rows, and the feed_item_id index serves those lookups.
 * JvmMultifileClass with the shared JvmName puts these constants and the one in
 * FeedItemPreLoadItemKt.kt into one Java facade class.
 */
@file:JvmMultifileClass
@file:JvmName("FeedItemPreLoadItemKt")

package com.nononsenseapps.feeder.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

const val PROCESS_STATE_NO_SET = 0

/**
 * The failure and deletion codes are negative, kept apart from the positive codes 1 to 5.
 */
const val PROCESS_STATE_ERROR = -99
const val PROCESS_STATE_DEL = -1

const val PROCESS_STATE_INIT = 1
const val PROCESS_STATE_PENDING = 2
const val PROCESS_STATE_PROCESSING = 3
const val PROCESS_STATE_PROCESSED = 4

const val PROCESS_STATE_PAUSE = 5


@Entity(
    tableName = "feed_item_preload_item",
    foreignKeys = [ForeignKey(FeedItem::class, ["id"], ["feed_item_id"], onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["feed_item_id"])]
)
data class FeedItemPreLoadItem(

    @ColumnInfo(name = "id")
    @PrimaryKey(true)
    var id: Long = 0,

    @ColumnInfo(name = "feed_item_id", defaultValue = "0")
    var itemId: Long = 0,

    @ColumnInfo(name = "state")
    var state: Int = PROCESS_STATE_INIT,

    @ColumnInfo(name = "preload_url")
    var preLoadUrl: String = "",
    @ColumnInfo(name = "local_uri")
    var localUri: String = "",

    @ColumnInfo(name = "is_enclosure", defaultValue = "0")
    var isEnclosure: Boolean = false,

    @ColumnInfo(name = "type")
    var type: String = FEED_ITEM_PRELOAD_ITEM_TYPE_UNKNOWN,

    @ColumnInfo(name = "create_date", typeAffinity = ColumnInfo.INTEGER)
    var createDate: DateTime = DateTime.now(DateTimeZone.UTC),

    @ColumnInfo(name = "size")
    var size: Long = 0L

) {
    /**
     * Unlike the id-only entities, every column counts here, so a copy whose state moved from INIT
     * to PROCESSING is unequal to the original.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedItemPreLoadItem) return false

        if (this.id != other.id) return false
        if (this.itemId != other.itemId) return false
        if (this.state != other.state) return false
        if (this.preLoadUrl != other.preLoadUrl) return false
        if (this.localUri != other.localUri) return false
        if (this.isEnclosure != other.isEnclosure) return false
        if (this.type != other.type) return false
        if (this.createDate != other.createDate) return false
        if (this.size != other.size) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields in the same order as equals with the 31-multiplier scheme, with
        // isEnclosure adding 1 or 0.
        var result = this.id.hashCode()
        result = 31 * result + this.itemId.hashCode()
        result = 31 * result + this.state.hashCode()
        result = 31 * result + this.preLoadUrl.hashCode()
        result = 31 * result + this.localUri.hashCode()
        result = 31 * result + (if (this.isEnclosure) 1 else 0)
        result = 31 * result + this.type.hashCode()
        result = 31 * result + this.createDate.hashCode()
        result = 31 * result + this.size.hashCode()
        return result
    }
}
