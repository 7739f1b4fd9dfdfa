/*
 * Turns a flat list of feed item tags into category rows for a RecyclerView and keeps each row's
 * expanded state in step with diff payloads. submitFeedItemTagList wraps every tag and builds a
 * tree under a synthetic root. It then submits a no-category row followed by each category that
 * has children, and ListAdapter diffs the list with CategoryItemWarpDiff. Each row is bound by an
 * ItemTagHolder, which gets the shared click callback and redraws its labels from the wrapper's
 * showAll flag.
 */
package com.nononsenseapps.feeder.ui.tag

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import cn.caltavia.odbo.mobile.category.CategoryItemWarpDiff
import com.nononsenseapps.feeder.db.buildFeedItemTagRoot
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.ui.R
import timber.log.Timber

class ItemTagAdapter(val context: Context, private val itemTagCallBack: ItemTagClickCallBack<String,FeedItemTag>) :
    ListAdapter<CategoryItemWarp<String, FeedItemTag>, RecyclerView.ViewHolder>(
        CategoryItemWarpDiff()
    ) {

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A CategoryItemTags payload copies its showAll flag onto the current wrapper before
        // binding, so the holder redraws with the new expanded state. Other payload types are
        // ignored.
        if(payloads.isNotEmpty()){
            for (payload in payloads) {
                when(payload){
                    is CategoryItemWarpDiff.CategoryItemTags ->{
                        val item = getItem(position)
                        item.showAll = payload.showAll
                    }
                }
            }
        }
        // The base implementation forwards to the two-argument onBindViewHolder, so every bind,
        // with or without payloads, ends in updateItem.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemTagHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_tag,
                parent,
                false
            ),itemTagCallBack)
    }

    fun submitFeedItemTagList(items:List<FeedItemTag>) {
        val rootTag = buildFeedItemTagRoot()
        val rootItemTag = CategoryItemWarp(rootTag,true)
        val newTagCategoryList = mutableListOf<CategoryItemWarp<String, FeedItemTag>>()
        val feedItemTagList = mutableListOf<CategoryItemWarp<String, FeedItemTag>>()
        items.forEach {
            feedItemTagList.add(CategoryItemWarp(it))
        }
        rootItemTag.buildTreeWithItemList(feedItemTagList)
        // Every wrapper is also added straight to the root's children, so the loop below sees each
        // tag once and keeps only those that have children of their own.
        rootItemTag.subItemList.addAll(feedItemTagList)

        // Tags without a category are grouped under a synthetic "no category" entry
        val noCategoryCategoryTag = FeedItemTag(name = context.getString(R.string.no_category_tag))
        val noCategoryCategoryItemTag = CategoryItemWarp(noCategoryCategoryTag,true)
        val rootLeafList = rootItemTag.leafList()
        noCategoryCategoryItemTag.subItemList.addAll(rootLeafList)
        newTagCategoryList.add(noCategoryCategoryItemTag)

        val notRootFeedItemTagList = mutableListOf<CategoryItemWarp<String, FeedItemTag>>()
        for (subItem in rootItemTag.subItemList) {
            if(subItem.subItemList.size>0)
                notRootFeedItemTagList.add(subItem)
        }
        // Negating attentionLevel sorts categories from highest to lowest, e.g. levels 1, 5, 3
        // become 5, 3, 1. The no-category row stays first.
        newTagCategoryList.addAll(notRootFeedItemTagList.sortedBy { -it.item.attentionLevel})

        Timber.d(
            "call in ItemTagsFilterDrawerPopup launch InItem count:%d, item count:%d,root item count:%d,root leaf count:%d,root category count:%d",
            items.size,
            newTagCategoryList.size,
            rootItemTag.subItemList.size,
            rootLeafList.size,
            notRootFeedItemTagList.size
        )

        submitList(
            newTagCategoryList
        )
    }

    /**
     * The cast holds because onCreateViewHolder only creates ItemTagHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemTagHolder).updateItem(
            getItem(position)
        )
    }
}
