/*
 * Defines the Room row that logs one sync run of a feed in feed_sync_item: whether it succeeded,
 * how long it took, how many new items it added and when it was created. Deleting the referenced
 * Feed deletes its rows by cascade. Room builds rows with the no-argument constructor and then
 * assigns each var.
 */
package com.nononsenseapps.feeder.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

@Entity(
        tableName = "feed_sync_item",
        foreignKeys = [ForeignKey(
                entity = Feed::class,
                parentColumns = ["id"],
                childColumns = ["feed_id"],
                onDelete = ForeignKey.CASCADE
        )],
        indices = [Index("feed_id")]
)
data class FeedSyncItem @Ignore constructor(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Long = 0,

        @ColumnInfo(name = "sync_success")
        var syncSuccess: Boolean = true, // 是否同步成功

        @ColumnInfo(name = "feed_id")
        var feedId: Long? = null,

        @ColumnInfo(name = "create_date", typeAffinity = ColumnInfo.INTEGER)
        var createDate: DateTime = DateTime.now(DateTimeZone.UTC),

        @ColumnInfo(name = "sync_time_interval")
        var syncTimeInterval: Long = 0L, // 同步耗时

        @ColumnInfo(name = "new_item_count")
        var syncNewItemCount: Int = 0 // 新增文章数
) {

    constructor() : this(id = 0)

    /**
     * Unlike FeedRule, equality compares every column. Joda DateTime equality also checks the
     * chronology, so the same instant in another zone is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedSyncItem) return false

        if (id != other.id) return false
        if (syncSuccess != other.syncSuccess) return false
        if (feedId != other.feedId) return false
        if (createDate != other.createDate) return false
        if (syncTimeInterval != other.syncTimeInterval) return false
        if (syncNewItemCount != other.syncNewItemCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (if (syncSuccess) 1 else 0)
        result = 31 * result + (feedId?.hashCode() ?: 0)
        result = 31 * result + createDate.hashCode()
        result = 31 * result + syncTimeInterval.hashCode()
        result = 31 * result + syncNewItemCount
        return result
    }
}
