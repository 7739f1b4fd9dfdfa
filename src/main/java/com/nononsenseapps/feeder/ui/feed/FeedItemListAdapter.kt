/*
 * A RecyclerView ListAdapter for item lists that are not paged, diffed with PreviewItemDiffer.
 * View types, holder creation and binding all go to FeedItemListAdapterHelper, with the item read
 * at the raw position and no reordering.
 */
package com.nononsenseapps.feeder.ui.feed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.room.FeedItemDao
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.ui.base.PreviewItemDiffer

/** A plain (not paged) list of items, e.g. similar items under an article. */
class FeedItemListAdapter(
    context: Context,
    itemDao: FeedItemDao,
    noContextMenu: Boolean,
    actionCallback: ActionCallback
) : ListAdapter<PreviewItem, RecyclerView.ViewHolder>(PreviewItemDiffer) {

    private val helper = FeedItemListAdapterHelper(this, context, itemDao, noContextMenu, actionCallback)

    /**
     * Submitting an empty list lets the differ remove every row.
     */
    fun clearItems() = submitList(emptyList())

    override fun getItemViewType(position: Int): Int = helper.getItemViewType(getItem(position), position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        helper.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        helper.onBindViewHolder(holder, position, getItem(position))
    }
}
