/*
 * Runs as a suspend block that deletes one feed item tag through the fragment's tag DAO.
 */
package com.nononsenseapps.feeder.ui.base

import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import com.nononsenseapps.feeder.db.FEED_ITEM_TAG_ROOT_NAME
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import kotlinx.coroutines.CoroutineScope

class CoroutineScopedFragmentShowFeedItemTagPopMenuClosure1x1(val itemTagWap: CategoryItemWarp<String,FeedItemTag>,val fragment:CoroutineScopedFragment,val tag:FeedItemTag) : suspend (CoroutineScope) -> Unit {
    /**
     * The child check reads the wrapper's in-memory sub-item list, so a wrapper with an empty list
     * goes straight to the delete.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Child tags are moved under the "_" parent before their parent is deleted
        if (itemTagWap.subItemList.size > 0) {
            fragment.feedItemTagDao.updateByParentName(tag.name, FEED_ITEM_TAG_ROOT_NAME)
        }
        fragment.feedItemTagDao.delete(tag)
    }

}
