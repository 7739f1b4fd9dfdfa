/*
 * Row holder for a tag rather than a feed: the base id stays 0 and the tag string identifies the
 * row. A click opens the tag through the navigation listener. A long press offers tag-wide
 * actions, each of which passes the tag to one listener method.
 */
package com.nononsenseapps.feeder.ui.home

import android.view.ContextMenu
import android.view.MenuInflater
import android.view.View
import com.nononsenseapps.feeder.ui.R

class TagHolder(
    onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : AbstractFavoriteHolder(0L, onNavigationItemClickListener, v), View.OnCreateContextMenuListener {

    init {
        v.setOnCreateContextMenuListener(this)
    }

    override fun onClick(v: View) {
        // The id sent is 0 and the tag doubles as the title, so only the tag tells tags apart in
        // this call.
        item?.let { onNavigationItemClickListener.onNavigationItemClick(0L, it.tag, null, it.tag) }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // Without a bound item or tag, the method returns before inflating and leaves the menu
        // empty.
        val tag = item?.tag ?: return
        val listener = onNavigationItemClickListener
        MenuInflater(v.context).inflate(R.menu.contextmenu_tag, menu)
        menu.setHeaderTitle(tag)
        fun on(id: Int, action: () -> Unit) = menu.findItem(id).setOnMenuItemClickListener { action(); true }
        on(R.id.action_sync) { listener.syncFeedWithTag(tag) }
        on(R.id.action_read_all) { listener.readAllWithFeedTag(tag) }
        // Enable and disable are two entries that call the same method, with true and with false.
        on(R.id.action_sync_able) { listener.toggleFeedWithTagReadable(tag, true) }
        on(R.id.action_sync_disable) { listener.toggleFeedWithTagReadable(tag, false) }
        on(R.id.action_delete_all) { listener.deleteFeedsInTag(tag) }
    }
}
