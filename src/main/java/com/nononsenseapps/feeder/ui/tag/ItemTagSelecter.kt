package com.nononsenseapps.feeder.ui.tag

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.ui.feed.ItemTagRepository
import kotlinx.coroutines.launch

/** The tag tree of all stored tags in the RecyclerView view, while owner is shown. */
class ItemTagSelecter(
    view: View,
    callBack: ItemTagClickCallBack<String, FeedItemTag>,
    repository: ItemTagRepository,
    owner: View
) {
    val adapter = ItemTagAdapter(view.context, callBack)

    init {
        (view as RecyclerView).let {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        (owner.findViewTreeLifecycleOwner()?.lifecycleScope ?: repository.contextScope()).launch {
            repository.loadDbItemTags().collect { adapter.submitFeedItemTagList(it) }
        }
    }
}
