package com.nononsenseapps.feeder.model

import androidx.room.ColumnInfo

data class FeedUnreadCount(
    var id: Long = 0,
    var title: String = "",
    @ColumnInfo(name = "custom_title") var customTitle: String = "",
    var tag: String = "",
    var notify: Boolean = false,
    @ColumnInfo(name = "attention_level") var attentionLevel: Int = 0,
    @ColumnInfo(name = "unread_count") var unreadCount: Int = 0,
) {
    val displayTitle: String
        get() = if (customTitle.isBlank()) title else customTitle
}
