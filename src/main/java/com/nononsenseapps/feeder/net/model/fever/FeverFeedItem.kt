/*
 * Holds one article in Fever JSON form through a Moshi-generated adapter, built from a stored
 * FeedItem.
 */
package com.nononsenseapps.feeder.net.model.fever

import com.nononsenseapps.feeder.db.entity.ATTENTION_NORMAL
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class FeverFeedItem(
    val id: Int,
    val feed_id: Int,
    val title: String,
    val author: String,
    val html: String,
    val url: String,
    val is_saved: Boolean,
    val is_read: Boolean,
    val created_on_time: Date,
) {
    /**
     * A null feedId makes the !! throw, and a null author or link becomes an empty string.
     * is_saved is true only when the attention level is above ATTENTION_NORMAL, and is_read is the
     * inverse of unread.
     */
    constructor(
        item: FeedItem
    ) : this(
        id = item.id.toInt(),
        feed_id = item.feedId!!.toInt(),
        title = item.title,
        author = item.author ?: "",
        html = item.description,
        url = item.link ?: "",
        is_saved = item.attentionLevel > ATTENTION_NORMAL,
        is_read = !item.unread,
        created_on_time = item.createDate.toDate()
    )
}
