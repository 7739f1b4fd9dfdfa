/*
 * Callbacks to install a feed and to check whether a URL exists.
 */
package com.nononsenseapps.feeder.ui

import com.nononsenseapps.feeder.db.entity.Feed

interface FeedDrawerPopupActionCallBack {
    fun installFeed(feed: Feed)
    fun isExitsFeed(url: String): Boolean
}
