/*
 * Loads the feeds for a tag from the service's DAO. When the request is local, it rewrites each
 * feed's url to this device's /feed export.
 */
package com.nononsenseapps.feeder.net

import com.nononsenseapps.feeder.db.entity.Feed
import java.net.URL

internal class HttpServiceOnCreateClosure8x1(
    private val service: HttpService,
    private val isLocal: Boolean
) : (String) -> Iterable<Feed> {
    override operator fun invoke(tag: String): Iterable<Feed> {
        return service.feedDao.loadFeeds(tag).apply {
            // If addressed locally, can change url in the response
            if (isLocal) {
                forEach { feed ->
                    feed.url = URL(getRunAddr(service) + RSS_EXPORT_PATH + "?id=" + feed.id)
                }
            }
        }
    }
}
