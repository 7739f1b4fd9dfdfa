/*
 * Navigation row for the backup pseudo-feed with ID -999. Its context menu has one clear action,
 * which asks the listener to clear the items of that ID.
 */
package com.nononsenseapps.feeder.ui.home

import android.view.ContextMenu
import android.view.MenuInflater
import android.view.View
import com.nononsenseapps.feeder.ui.R

/**
 * The ID -999L is fixed here and must match the one passed to clearFeedItem below.
 */
class BackupHolder(
    onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : AbstractFavoriteHolder(-999L, onNavigationItemClickListener, v),
    View.OnCreateContextMenuListener {
    init {
        v.setOnCreateContextMenuListener(this)
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v == null) {
            return
        }
        val context = v.context

        // Without a context or menu nothing can be inflated, so the menu stays empty.
        if (context == null || menu == null) {
            return
        }

        val inflater = MenuInflater(context)
        inflater.inflate(R.menu.contextmenu_feed_backup, menu)

        menu.findItem(R.id.action_delete_all).let {
            // Formats the label with the bound item's title, or with null if no item has been set
            // yet.
            it.title = context.getString(R.string.action_clear_feed, item?.title)
        }
        menu.findItem(R.id.action_delete_all)
            .setOnMenuItemClickListener {
                // Returning true marks the click as handled.
                onNavigationItemClickListener.clearFeedItem(-999L)
                true
            }
    }
}
