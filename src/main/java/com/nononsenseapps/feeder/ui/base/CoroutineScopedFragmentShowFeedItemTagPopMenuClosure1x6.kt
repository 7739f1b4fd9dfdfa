/*
 * Callback that moves a tag under the first chosen name, or under the root name when the list is
 * empty. It then closes the popup held in the shared reference and clears that reference.
 */
package com.nononsenseapps.feeder.ui.base

import com.lxj.xpopup.core.BasePopupView
import com.nononsenseapps.feeder.db.FEED_ITEM_TAG_ROOT_NAME
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import java.util.concurrent.atomic.AtomicReference

class CoroutineScopedFragmentShowFeedItemTagPopMenuClosure1x6(
    val tag: FeedItemTag,
    val fragment: CoroutineScopedFragment,
    val selectTagPop: AtomicReference<BasePopupView?>
) : (Long, List<String>) -> Unit {

    override fun invoke(id: Long, tags: List<String>) {
        // No selection means the "_" parent
        val tagParentName = if (tags.isEmpty()) FEED_ITEM_TAG_ROOT_NAME else tags[0]
        // Skips the update when the tag would become its own parent or already has that parent.
        // For example, tag "a" with chosen "a" is left unchanged.
        if (tag.name != tagParentName && tag.parentTag != tagParentName) {
            fragment.globalViewModel.updateFeedItemTagParentTag(tag, tagParentName)
        }
        selectTagPop.get()?.dialog?.dismiss()
        selectTagPop.set(null)
    }

}
