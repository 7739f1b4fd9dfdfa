package com.nononsenseapps.feeder.ui

import com.nononsenseapps.feeder.db.entity.FeedItem
import java.util.UUID
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

// A favorite (feed -1) or, with extra feed_id -6, a memo; also takes text shared into the app
class EditFavoriteActivity : AbstractEditFeetItemActivity() {
    override fun newItem(): FeedItem = FeedItem(
        guid = UUID.randomUUID().toString(),
        pubDate = DateTime.now(DateTimeZone.UTC),
        feedId = intent.getLongExtra("feed_id", -1L),
    )
}
