/*
 * Suspending block that calls the context's exportOpml extension to write OPML to the given Uri.
 * Any exception it throws propagates to the launching coroutine.
 */
package com.nononsenseapps.feeder.ui.feed

import android.content.Context
import android.net.Uri

import com.nononsenseapps.feeder.model.opml.exportOpml

import kotlinx.coroutines.CoroutineScope

internal class AbstractFeedFragmentOnActivityResultClosure(
    private val appContext: Context,
    private val uri: Uri
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        appContext.exportOpml(uri)
    }
}
