/*
 * The actions that item rows and list adapters hand to the screen showing the list: navigation,
 * marking, tags and features, rules, QR codes, enclosure downloads and speech. Row holders call
 * these with their bound item.
 */
package com.nononsenseapps.feeder.ui.feed

import android.widget.ImageView
import com.nononsenseapps.feeder.db.view.PreviewItem
import kotlinx.coroutines.CoroutineScope

/** What a list item asks of the screen that shows the list. */
interface ActionCallback {
    fun coroutineScope(): CoroutineScope
    fun authorVisible(): Boolean
    fun onItemClick(item: PreviewItem)
    fun onAuthorItemClick(item: PreviewItem)
    fun onEnclosureLinkClick(item: PreviewItem)
    fun navToReaderFragment()
    /**
     * Rows pass the item's link as article and its enclosure link as link.
     */
    fun navToReaderWebViewFragment(article: String?, link: String?)
    /**
     * Called after a swipe with the swiped row's item, or with null when the row is not an
     * AbstractFeedItemHolder.
     */
    fun onDismiss(item: PreviewItem?)
    fun onSwipeStarted()
    /**
     * The paged adapter calls this whenever a swipe interaction ends, whether or not the swipe
     * completed.
     */
    fun onSwipeCancelled()
    fun makeAllRead()
    fun markAboveAllRead(item: PreviewItem)
    fun markAsFavorite(item: PreviewItem)
    fun markAsReadHistory(item: PreviewItem)
    fun markItemAttentionLevel(item: PreviewItem, attentionLevel: Int)
    fun markItemFeature(item: PreviewItem)
    fun removeItemFeature(item: PreviewItem)
    fun showCurrentFeature(item: PreviewItem)
    fun moveItemToFeed(item: PreviewItem, targetFeedId: Long)
    fun onItemDelete(item: PreviewItem)
    fun onItemTagsEdit(item: PreviewItem)
    fun markAddFeedRule(item: PreviewItem, enabled: Boolean, isImage: Boolean, showDialog: Boolean)
    fun generateQRCode(item: PreviewItem)
    fun generateEnclosureQRCode(item: PreviewItem)
    /**
     * Returns one of the PROCESS_STATE_ values, which rows compare to decide which download
     * entries to show.
     */
    fun preLoadState(item: PreviewItem): Int
    fun downLoadEnclosure(item: PreviewItem)
    fun pauseDownLoadEnclosure(item: PreviewItem)
    fun resumeDownLoadEnclosure(item: PreviewItem)
    fun cancelDownLoadEnclosure(item: PreviewItem)
    fun delDownLoadEnclosure(item: PreviewItem)
    fun showImagePreview(pos: Int, images: MutableList<String>, thumbView: ImageView?)
    fun speakFromCurrent(item: PreviewItem)
}
