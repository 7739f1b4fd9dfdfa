package com.nononsenseapps.feeder.ui.rule

import com.nononsenseapps.feeder.db.entity.Feed
import kotlinx.coroutines.CoroutineScope

/**
 * Fills the feed adapter with the loaded feeds and refreshes the editor.
 */
internal class FeedRuleEditorHolderGetEditorViewPanelClosure9x1(
    private val holder: FeedRuleEditorHolder,
    private val feedList: List<Feed>
) : suspend (CoroutineScope) -> Unit {

    /**
     * Feeds are appended, not replaced, so a second call lists them twice. The refresh runs after
     * the add so the editor redraws with them.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        holder.feedAdapter.addAll(feedList)
        holder.refresh()
    }
}
