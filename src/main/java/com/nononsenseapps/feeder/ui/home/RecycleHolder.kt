/*
 * Row holder fixed to the id -4L whose long press offers the single action from
 * contextmenu_feed_backup, carried out through the navigation listener.
 */
package com.nononsenseapps.feeder.ui.home

import android.view.ContextMenu
import android.view.MenuInflater
import android.view.View
import com.nononsenseapps.feeder.ui.R

// clearing the recycle bin deletes its items
internal class RecycleHolder(
    onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : AbstractFavoriteHolder(-4L, onNavigationItemClickListener, v), View.OnCreateContextMenuListener {
    init {
        v.setOnCreateContextMenuListener(this)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        MenuInflater(v.context).inflate(R.menu.contextmenu_feed_backup, menu)
        // The same -4L the holder was built with goes to clearFeedItem. The entry's title is
        // filled from action_clear_feed with the bound item's title, which is null when no item is
        // bound.
        menu.findItem(R.id.action_delete_all).setOnMenuItemClickListener {
            onNavigationItemClickListener.clearFeedItem(-4L)
            true
        }.title = v.context.getString(R.string.action_clear_feed, item?.title)
    }
}
