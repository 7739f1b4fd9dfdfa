package com.nononsenseapps.feeder.ui.home

import android.content.Context
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.View
import com.nononsenseapps.feeder.ui.R

internal class MemoHolder(
    onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : AbstractFavoriteHolder(-6L, onNavigationItemClickListener, v), View.OnCreateContextMenuListener {

    init {
        v.setOnCreateContextMenuListener(this)
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        val context: Context = v?.context ?: return
        val contextMenu = menu ?: return

        val inflater = MenuInflater(context)
        inflater.inflate(R.menu.contextmenu_feed_memo, contextMenu)

        contextMenu.findItem(R.id.action_delete_all)
                .setOnMenuItemClickListener {
                    onNavigationItemClickListener.clearFeedItem(-6L)
                    true
                }.title = context.getString(R.string.action_clear_feed, item?.title)


        contextMenu.findItem(R.id.action_move_to_store)
                .setOnMenuItemClickListener {
                    onNavigationItemClickListener.moveFeedToFeed(-6L, -5)
                    true
                }
    }
}
