/*
 * Defines the Room row for a per-feed rule in the feed_rule table. Its feed_id references a Feed
 * id, so deleting that feed also deletes its rules through the cascade. Rows are filled through
 * the mutable fields, and identity rests on id alone.
 */
package com.nononsenseapps.feeder.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

private const val TABLE_NAME = "feed_rule"

@Entity(
        tableName = TABLE_NAME,
        foreignKeys = [ForeignKey(
                entity = Feed::class,
                parentColumns = ["id"],
                childColumns = ["feed_id"],
                onDelete = ForeignKey.CASCADE
        )],
        indices = [Index("feed_id")]
)
data class FeedRule @Ignore constructor(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Long = 0,

        @ColumnInfo(name = "title")
        var title: String = "",

        @ColumnInfo(name = "feed_id")
        var feedId: Long? = null,

        @ColumnInfo(name = "ad_check")
        var adClick: Boolean = false, // 是否是广告规则

        @ColumnInfo(name = "able")
        var able: Boolean = true, // 是否可用

        @ColumnInfo(name = "style")
        var style: Int = 0, // 规则格式

        @ColumnInfo(name = "rule_action")
        var actionType: Int = 0, // 规则动作

        @ColumnInfo(name = "rule_action_feed_id")
        var actionFeedId: Long = -2,

        @ColumnInfo(name = "rule_value")
        var ruleValue: String = "",

        @ColumnInfo(name = "regex_pattern")
        var regexPattern: Boolean = false, // 是否正则

        @ColumnInfo(name = "replace_value")
        var replaceValue: String = " " // 替换值
) {

    constructor() : this(id = 0)

    override fun toString(): String{
        return this.title
    }

    /**
     * Two rules are equal when they are the same class and share an id. Unsaved rules all have id
     * 0, so they compare equal whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != FeedRule::class.java) return false

        other as FeedRule

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does, which keeps it consistent
        // with equals. For example, id 2^32+1 gives (2^32+1) xor 1 = 2^32, which truncates to 0.
        return (id xor (id ushr 32)).toInt()
    }
}
