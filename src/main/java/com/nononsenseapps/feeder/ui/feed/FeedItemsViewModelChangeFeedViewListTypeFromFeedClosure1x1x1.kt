/*
 * Carries a feed's list display type into a coroutine block that sets it on the view model's
 * feedViewListType LiveData; it is launched on Dispatchers.Main after the IO lookup.
 */
package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.util.FeedViewListType
import kotlinx.coroutines.CoroutineScope

// Updates feedViewListType with the chosen value
internal class FeedItemsViewModelChangeFeedViewListTypeFromFeedClosure1x1x1(
    private val model: FeedItemsViewModel,
    private val feedViewListTypeFromFeed: FeedViewListType?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.feedViewListType.value=feedViewListTypeFromFeed
    }
}
