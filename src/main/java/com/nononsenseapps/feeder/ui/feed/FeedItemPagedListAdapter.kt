/*
 * A Paging adapter for the item list. Adapter positions pass through the helper's getItemPosition
 * before an item is read, while view types, holder creation and binding go to the same
 * FeedItemListAdapterHelper. currentItemList and the above and below lists follow the shown order,
 * reversed when reverseListOrder is set. Swipes are handled by an ItemTouchHelper attached when
 * the adapter is attached to a RecyclerView.
 */
package com.nononsenseapps.feeder.ui.feed

import android.content.Context
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.room.FeedItemDao
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.ui.base.PreviewItemDiffer
import com.nononsenseapps.feeder.util.FeedViewListType

/** The paged item list; a swipe to either side toggles an item's read state. */
class FeedItemPagedListAdapter(
    activity: Context,
    feedItemDao: FeedItemDao,
    private val actionMessageCallback: ActionCallback
) : PagingDataAdapter<PreviewItem, RecyclerView.ViewHolder>(PreviewItemDiffer) {

    private val helper = FeedItemListAdapterHelper(this, activity, feedItemDao, false, actionMessageCallback)

    fun setFeedViewListType(type: FeedViewListType) {
        // Both setters only change the helper's field; rows already bound are not redrawn here.
        helper.feedViewListType = type
    }

    fun setReverseListOrder(reverse: Boolean) {
        helper.reverseListOrder = reverse
    }

    /** The loaded items in the order shown. */
    val currentItemList: List<PreviewItem>
        get() = snapshot().items.let { if (helper.reverseListOrder) it.reversed() else it }

    fun getFeedItem(position: Int): PreviewItem? =
        if (position in 0 until itemCount) peek(helper.getItemPosition(position)) else null

    /** The items shown above this one. */
    fun getAboveItemList(item: PreviewItem): List<PreviewItem>? =
        currentItemList.let { list -> list.indexOfFirst { it.id == item.id }.takeIf { it >= 0 }?.let { list.subList(0, it) } }

    /** This item and the ones shown below it. */
    fun getBelowItemList(item: PreviewItem): List<PreviewItem>? =
        currentItemList.let { list -> list.indexOfFirst { it.id == item.id }.takeIf { it >= 0 }?.let { list.subList(it, list.size) } }

    /**
     * The item may be null here, and the helper picks the type for that case too.
     */
    override fun getItemViewType(position: Int): Int = helper.getItemViewType(getFeedItem(position), position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        helper.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem, unlike peek, can trigger loading near that position.
        helper.onBindViewHolder(holder, position, getItem(helper.getItemPosition(position)))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // No drag directions, and swipes to the left and right.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) actionMessageCallback.onSwipeStarted()
            }

            override fun clearView(rv: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(rv, viewHolder)
                // clearView runs when any swipe interaction ends, completed or not.
                actionMessageCallback.onSwipeCancelled()
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.bindingAdapterPosition
                actionMessageCallback.onDismiss((viewHolder as? AbstractFeedItemHolder)?.rssItem)
                // Rebinding the swiped position brings the row back into place instead of leaving
                // it swiped away.
                notifyItemChanged(position)
            }
        }).attachToRecyclerView(recyclerView)
    }
}
