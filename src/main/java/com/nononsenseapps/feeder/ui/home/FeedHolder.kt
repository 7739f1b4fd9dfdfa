/*
 * Row holder for a single feed, passing 0 as the base class id and reading the feed from the base
 * class's item. A click forwards the feed's id, title and tag to the navigation listener. A long
 * press builds a context menu whose entries each call one listener action with the feed's id.
 * Nothing is forwarded and no menu entries are added while item is null.
 */
package com.nononsenseapps.feeder.ui.home

import android.view.ContextMenu
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import com.nononsenseapps.feeder.db.entity.MAX_ATTENTION_LEVEL
import com.nononsenseapps.feeder.ui.R

class FeedHolder(
    onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : AbstractFavoriteHolder(0L, onNavigationItemClickListener, v), View.OnCreateContextMenuListener {

    init {
        // Registering here makes a long press on the row call onCreateContextMenu below.
        v.setOnCreateContextMenuListener(this)
    }

    override fun onClick(v: View) {
        item?.let { onNavigationItemClickListener.onNavigationItemClick(it.id, it.displayTitle, null, it.tag) }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        val feed = item ?: return
        val listener = onNavigationItemClickListener
        MenuInflater(v.context).inflate(R.menu.contextmenu_feed, menu)
        menu.setHeaderTitle(feed.displayTitle)
        // setOnMenuItemClickListener returns the MenuItem, so on() lets a check state be chained
        // onto the entry; each listener returns true to consume the click.
        fun on(id: Int, action: () -> Unit) = menu.findItem(id).setOnMenuItemClickListener { action(); true }
        on(R.id.action_sync) { listener.syncFeedWithId(feed.id) }
        on(R.id.action_mark_as_read) { listener.makeFeedAsRead(feed.id) }
        // The toggle sends the opposite of the state read when the menu was built, and the check
        // mark shows that same state.
        on(R.id.action_rule_able) { listener.markFeedRuleAble(feed.id, !feed.ruleAble) }.isChecked = feed.ruleAble
        on(R.id.action_add_rule) { listener.markAddFeedRule(feed.id) }
        on(R.id.action_show_rules) { listener.showFeedRule(feed.id) }
        on(R.id.action_sync_able) { listener.toggleFeedReadable(feed.id, !feed.syncAble) }.isChecked = feed.syncAble
        on(R.id.action_delete_feed) { listener.deleteFeed(feed.id) }
        // list positions run in reverse order of attention levels
        val levels = menu.findItem(R.id.action_attention_level).subMenu!!
        // The submenu must exist in contextmenu_feed or the !! above throws. Each label goes into
        // group 1 with its array index as order, and position pos stands for level
        // MAX_ATTENTION_LEVEL - pos, so position 0 is the top level and each later one is one
        // lower.
        v.resources.getStringArray(R.array.array_attention_level_values).forEachIndexed { pos, label ->
            levels.add(1, Menu.NONE, pos, label).setOnMenuItemClickListener {
                listener.markFeedAttentionLevel(feed.id, MAX_ATTENTION_LEVEL - pos)
                true
            }.isChecked = feed.attentionLevel == MAX_ATTENTION_LEVEL - pos
        }
        // Runs after the loop because it applies to the items already in group 1; exclusive
        // checking makes the levels behave as radio choices, one at a time.
        levels.setGroupCheckable(1, true, true)
    }
}
