/*
 * Downloads a page and pulls a title and a preview image URL out of its HTML, then passes the
 * title to the activity on the main thread. It runs as a suspend lambda with the activity as
 * receiver, using that activity's regex patterns and the item being edited.
 */
package com.nononsenseapps.feeder.ui

import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import com.nononsenseapps.feeder.net.NetManager

internal class AbstractEditFeetItemActivityLoadUrlTitleClosure(
    private val url: String,
    private val activity: AbstractEditFeetItemActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            var title = ""
            try {
                // When curl returns null, all parsing is skipped and the title stays empty.
                NetManager.defaultNetManager.curl(URL(url))?.apply {
                    with(titlePattern.matcher(this)) {
                        if (find()) {
                            title = group(1) ?: ""
                        }
                    }
                    // Fall back to the og:title meta tag when the page has no usable <title>
                    if (title.isEmpty()) {
                        with(ogTitlePattern.matcher(this)) {
                            if (find()) {
                                title = group(1) ?: ""
                            }
                        }
                    }
                    // The image lookup runs whether or not a title was found, and it sets the
                    // item's imageUrl only when the pattern matches.
                    with(ogImagePatten.matcher(this)) {
                        if (find()) {
                            item?.imageUrl = group(1)
                        }
                    }
                }
            } catch (ex: Exception) {
                Timber.d(ex, "load url title exception")
            }

            // The title reaches the UI only after switching to the main dispatcher.
            withContext(Dispatchers.Main) {
                updateTitle(title)
            }
        }
    }
}
