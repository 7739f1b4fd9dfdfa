/*
 * Room entity for feed_item_tag rows that also acts as an I_CategoryItem, giving its name as key
 * and parentTag as parent key. Equality and hashing use only id, while toString prints every
 * field.
 */
package com.nononsenseapps.feeder.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import cn.caltavia.odbo.mobile.category.I_CategoryItem
import com.nononsenseapps.feeder.db.FEED_ITEM_TAG_ROOT_NAME

@Entity(
    tableName = "feed_item_tag",
    indices = [Index("name", unique = true)]
)
data class FeedItemTag(

    @ColumnInfo(
        name = "id",
    )
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,

    @ColumnInfo(name = "name")
    var name: String = "",
    @ColumnInfo(name = "parent_tag")
    var parentTag: String = FEED_ITEM_TAG_ROOT_NAME,
    @ColumnInfo(name = "attention_level")
    var attentionLevel: Int = ATTENTION_NORMAL,
    @ColumnInfo(name = "hot")
    var hot: Boolean = false,
    @ColumnInfo(name = "click_count")
    var clickCount: Int = 0,


    ) : I_CategoryItem<String> {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FeedItemTag

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into an Int by XORing its high half into the low half.
        return (id xor (id ushr 32)).toInt()
    }

    override fun getKey(): String {
        return this.name
    }

    override fun getParentKey(): String {
        return this.parentTag
    }

    override fun toString(): String {
        return "FeedItemTag(id=$id, name=$name, parentTag=$parentTag, attentionLevel=$attentionLevel, hot=$hot, clickCount=$clickCount)"
    }


}
