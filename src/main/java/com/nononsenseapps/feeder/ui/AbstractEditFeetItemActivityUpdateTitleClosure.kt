package com.nononsenseapps.feeder.ui

import com.nononsenseapps.feeder.util.NlpUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the tags for the given title and hands them to the main thread.
 */
internal class AbstractEditFeetItemActivityUpdateTitleClosure(
    private val title: String,
    private val activity: AbstractEditFeetItemActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Tags are built on the calling dispatcher, so only the hand-off below runs on Main and
        // waits for it.
        val tags = NlpUtils.buildTags(title)

        withContext(Dispatchers.Main, AbstractEditFeetItemActivityUpdateTitleClosure1x1(tags, activity))
    }
}
