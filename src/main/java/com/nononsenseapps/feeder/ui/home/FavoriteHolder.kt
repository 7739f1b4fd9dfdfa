/*
 * Navigation row for the favorites pseudo-feed with ID -1. Its context menu moves all of that
 * feed's items to feed -5 or clears them, each through the shared listener. The clear entry's
 * label includes the bound item's title.
 */
package com.nononsenseapps.feeder.ui.home

import android.view.ContextMenu
import android.view.MenuInflater
import android.view.View
import com.nononsenseapps.feeder.ui.R

/**
 * Every call in this class uses this same fixed ID -1L.
 */
class FavoriteHolder(
    onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : AbstractFavoriteHolder(-1L, onNavigationItemClickListener, v),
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
        inflater.inflate(R.menu.contextmenu_feed_favorite, menu)
        menu.findItem(R.id.action_move_to_store)
            .setOnMenuItemClickListener {
                // Asks the listener to move feed -1's contents into feed -5; returning true marks
                // the click as handled.
                onNavigationItemClickListener.moveFeedToFeed(-1L, -5L)
                true
            }

        menu.findItem(R.id.action_delete_all)
            .setOnMenuItemClickListener {
                onNavigationItemClickListener.clearFeedItem(-1L)
                true
            }

        // The label is set after the listener on the same menu item; if no item is bound, null
        // goes into the title format.
        menu.findItem(R.id.action_delete_all).let {
            it.title = context.getString(R.string.action_clear_feed, item?.title)
        }
    }
}
