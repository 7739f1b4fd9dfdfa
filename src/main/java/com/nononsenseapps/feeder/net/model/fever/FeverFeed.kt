/*
 * Holds one feed in Fever JSON form through a Moshi-generated adapter, built from a stored Feed.
 */
package com.nononsenseapps.feeder.net.model.fever

import com.nononsenseapps.feeder.db.entity.Feed
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class FeverFeed(
    val id: Int,
    val favicon_id: Int,
    val title: String,
    val url: String,
    val site_url: String,
    val is_spark: Boolean,
    val last_updated_on_time: Date,
) {
    /**
     * Sets favicon_id to 0 and is_spark to false, and fills both url and site_url from the feed
     * URL.
     */
    constructor(
        feed: Feed
    ) : this(
        id = feed.id.toInt(),
        favicon_id = 0,
        title = feed.title,
        url = feed.url.toString(),
        site_url = feed.url.toString(),
        is_spark = false,
        last_updated_on_time = feed.lastSuccessSyncTime.toDate()
    )
}
