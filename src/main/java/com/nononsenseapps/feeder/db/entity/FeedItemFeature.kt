package com.nononsenseapps.feeder.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

@Entity(
    tableName = "feed_item_feature",
)
data class FeedItemFeature(

    @ColumnInfo(
        name = "id",
    )
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    @ColumnInfo(name = "title")
    var title: String = "",

    @ColumnInfo(name = "create_date", typeAffinity = ColumnInfo.INTEGER)
    var createDate: DateTime = DateTime.now(DateTimeZone.UTC),

    ) {
    /**
     * Two unsaved features both have id 0, so they compare equal whatever their titles.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FeedItemFeature

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return (id xor (id ushr 32)).toInt()
    }

    override fun toString(): String {
        return title
    }
}
