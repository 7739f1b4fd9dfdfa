/*
 * Base navigation-drawer row for a fixed pseudo-feed. A click forwards only the fixed feedID to
 * the listener, and subclasses add context menus.
 */
package com.nononsenseapps.feeder.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.model.FeedUnreadCount
import com.nononsenseapps.feeder.ui.R

open class AbstractFavoriteHolder(
    val feedID: Long,
    val onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : RecyclerView.ViewHolder(v), View.OnClickListener {

    /**
     * Stays null until set from outside; subclasses read its title for menu labels.
     */
    var item: FeedUnreadCount? = null
    val title: TextView = v.findViewById(R.id.feed_name)
    val unreadCount: TextView = v.findViewById(R.id.feed_unreadcount)

    init {
        v.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The three nulls leave all but the feed ID unspecified.
        onNavigationItemClickListener.onNavigationItemClick(feedID, null, null, null)
    }
}
