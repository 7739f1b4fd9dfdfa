/*
 * Handles clicks on preview items by passing the clicked item's id to the view model's updateItem.
 * The scope goes to ActionCallBackAdapter.
 */
package com.nononsenseapps.feeder.ui.reader.sample

import androidx.lifecycle.LifecycleCoroutineScope
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.ui.feed.ActionCallBackAdapter

@Suppress("unused")
class AbstractReaderFragmentOnCreateViewClosure2x1(private val fragment: AbstractReaderFragment, scope: LifecycleCoroutineScope) : ActionCallBackAdapter(scope) {

    override fun onItemClick(item: PreviewItem) {
        fragment.feedItemViewModel.updateItem(item.id)
    }

}
