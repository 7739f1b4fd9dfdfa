/*
 * A feed-list row with its unread count, filled by Room from snake_case result columns, alongside
 * the constant id used for all feeds.
 */
package com.nononsenseapps.feeder.model

import androidx.room.ColumnInfo

const val ID_ALL_FEEDS: Long = -200L

data class FeedUnreadCount(
    var id: Long = 0,
    var title: String = "",
    @ColumnInfo(name = "custom_title") var customTitle: String = "",
    var tag: String = "",
    var notify: Boolean = false,
    @ColumnInfo(name = "attention_level") var attentionLevel: Int = 0,
    @ColumnInfo(name = "rule_able") var ruleAble: Boolean = false,
    @ColumnInfo(name = "feed_set_sync_able") var syncAble: Boolean = true,
    @ColumnInfo(name = "unread_count") var unreadCount: Int = 0,
) {
    /**
     * A custom title of only whitespace counts as unset; e.g. customTitle "  " with title "News"
     * shows "News".
     */
    val displayTitle: String
        get() = if (customTitle.isBlank()) title else customTitle

    // a drawer row standing for all feeds of a tag
    val isTag: Boolean
        get() = id == 0L && tag.isNotEmpty()
}
