package com.nononsenseapps.feeder.ui.home

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.model.FeedUnreadCount
import com.nononsenseapps.feeder.model.ID_ALL_FEEDS
import com.nononsenseapps.feeder.ui.R

private const val VIEWTYPE_TAG: Int = 1
private const val VIEWTYPE_FEED: Int = 2
private const val VIEWTYPE_FEED_CHILD: Int = 3
private const val VIEWTYPE_FAVORITE: Int = 4
private const val VIEWTYPE_RULE: Int = 5
private const val VIEWTYPE_HOT: Int = 6
private const val VIEWTYPE_RECYCLE: Int = 7
private const val VIEWTYPE_STORE: Int = 8
private const val VIEWTYPE_MEMO: Int = 9
private const val VIEWTYPE_ALL: Int = 0
private const val VIEWTYPE_BACKUP: Int = 10

/** The drawer: the system feeds, then the feeds grouped by tag, each with its unread count. */
class FeedsAdapter(
    private val onNavigationItemClickListener: OnNavigationItemClickListener
) : ListAdapter<FeedUnreadCount, RecyclerView.ViewHolder>(FeedUnreadCountDiffer) {

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item.id) {
            ID_ALL_FEEDS -> VIEWTYPE_ALL
            -1L -> VIEWTYPE_FAVORITE
            -2L -> VIEWTYPE_RULE
            -3L -> VIEWTYPE_HOT
            -4L -> VIEWTYPE_RECYCLE
            -5L -> VIEWTYPE_STORE
            -6L -> VIEWTYPE_MEMO
            -999L -> VIEWTYPE_BACKUP
            else -> when {
                item.isTag -> VIEWTYPE_TAG
                item.tag.isEmpty() -> VIEWTYPE_FEED
                else -> VIEWTYPE_FEED_CHILD
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_feed, parent, false)
        val listener = onNavigationItemClickListener
        return when (viewType) {
            VIEWTYPE_ALL -> AllHolder(listener, v)
            VIEWTYPE_FAVORITE -> FavoriteHolder(listener, v)
            VIEWTYPE_RULE -> RuleHolder(listener, v)
            VIEWTYPE_HOT -> HotHolder(listener, v)
            VIEWTYPE_RECYCLE -> RecycleHolder(listener, v)
            VIEWTYPE_STORE -> StoreHolder(listener, v)
            VIEWTYPE_MEMO -> MemoHolder(listener, v)
            VIEWTYPE_BACKUP -> BackupHolder(listener, v)
            VIEWTYPE_TAG -> TagHolder(listener, v).also { it.title.setTypeface(null, Typeface.BOLD) }
            else -> FeedHolder(listener, v).also {
                if (viewType == VIEWTYPE_FEED_CHILD) v.setPaddingRelative(2 * v.paddingStart, 0, v.paddingEnd, 0)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder !is AbstractFavoriteHolder) return
        holder.item = item
        holder.title.text = when {
            holder is TagHolder -> item.tag
            item.id == ID_ALL_FEEDS -> holder.title.context.getString(R.string.all_feeds)
            else -> item.displayTitle
        }
        holder.unreadCount.text = item.unreadCount.toString()
    }
}

private object FeedUnreadCountDiffer : DiffUtil.ItemCallback<FeedUnreadCount>() {
    override fun areItemsTheSame(oldItem: FeedUnreadCount, newItem: FeedUnreadCount): Boolean =
        oldItem.id == newItem.id && oldItem.tag == newItem.tag

    override fun areContentsTheSame(oldItem: FeedUnreadCount, newItem: FeedUnreadCount): Boolean = oldItem == newItem
}
