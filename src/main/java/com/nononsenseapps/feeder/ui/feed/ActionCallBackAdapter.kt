/*
 * A base ActionCallback in which every method does nothing, so a screen overrides only the actions
 * it uses. The methods that must return a value give fixed answers: the scope passed in, author
 * shown, and no download state.
 */
package com.nononsenseapps.feeder.ui.feed

import android.widget.ImageView
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_NO_SET
import com.nononsenseapps.feeder.db.view.PreviewItem
import kotlinx.coroutines.CoroutineScope

/** An ActionCallback that does nothing but what a subclass overrides. */
open class ActionCallBackAdapter(private val scope: CoroutineScope) : ActionCallback {
    /**
     * Returns the scope given to the constructor, so the owner controls its lifetime.
     */
    override fun coroutineScope(): CoroutineScope = scope
    override fun authorVisible(): Boolean = true
    override fun onItemClick(item: PreviewItem) {}
    override fun onAuthorItemClick(item: PreviewItem) {}
    override fun onEnclosureLinkClick(item: PreviewItem) {}
    override fun navToReaderFragment() {}
    override fun navToReaderWebViewFragment(article: String?, link: String?) {}
    override fun onDismiss(item: PreviewItem?) {}
    override fun onSwipeStarted() {}
    override fun onSwipeCancelled() {}
    override fun makeAllRead() {}
    override fun markAboveAllRead(item: PreviewItem) {}
    override fun markAsFavorite(item: PreviewItem) {}
    override fun markAsReadHistory(item: PreviewItem) {}
    override fun markItemAttentionLevel(item: PreviewItem, attentionLevel: Int) {}
    override fun markItemFeature(item: PreviewItem) {}
    override fun removeItemFeature(item: PreviewItem) {}
    override fun showCurrentFeature(item: PreviewItem) {}
    override fun moveItemToFeed(item: PreviewItem, targetFeedId: Long) {}
    override fun onItemDelete(item: PreviewItem) {}
    override fun onItemTagsEdit(item: PreviewItem) {}
    override fun markAddFeedRule(item: PreviewItem, enabled: Boolean, isImage: Boolean, showDialog: Boolean) {}
    override fun generateQRCode(item: PreviewItem) {}
    override fun generateEnclosureQRCode(item: PreviewItem) {}
    /**
     * With this default, a row's context menu gets PROCESS_STATE_NO_SET for every item, the same
     * value it uses for items without an enclosure.
     */
    override fun preLoadState(item: PreviewItem): Int = PROCESS_STATE_NO_SET
    override fun downLoadEnclosure(item: PreviewItem) {}
    override fun pauseDownLoadEnclosure(item: PreviewItem) {}
    override fun resumeDownLoadEnclosure(item: PreviewItem) {}
    override fun cancelDownLoadEnclosure(item: PreviewItem) {}
    override fun delDownLoadEnclosure(item: PreviewItem) {}
    /**
     * Image previews are ignored unless a subclass overrides this.
     */
    override fun showImagePreview(pos: Int, images: MutableList<String>, thumbView: ImageView?) {}
    override fun speakFromCurrent(item: PreviewItem) {}
}
