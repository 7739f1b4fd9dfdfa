/*
 * Feed row with an expansion panel that reveals the item's snippet below the title. The first tap
 * on the row expands the panel, and a later tap opens the item through FeedItemHolder_Mini. A tap
 * on the revealed snippet opens the item at once. Recycled rows are collapsed without animation,
 * so each bind starts closed.
 */
package com.nononsenseapps.feeder.ui.feed

import android.view.View
import android.widget.TextView
import com.github.florent37.expansionpanel.ExpansionLayout
import com.nononsenseapps.feeder.ui.R

class FeedItemHolder_Expandable(
        view: View,
        actionCallback: ActionCallback,
        noContextMenu: Boolean
) : FeedItemHolder_Mini(view, actionCallback, noContextMenu) {
    private val expansionLayout = view.findViewById<ExpansionLayout>(R.id.expansionLayout)
    private val contentView = view.findViewById<TextView>(R.id.content_text)
    private val container = view.findViewById<View>(R.id.container)

    init {
        contentView.setOnClickListener { super.onClick(it) }
        contentView.setOnLongClickListener {
            val context = view.context
            if (context != null) {
                // rssItem!! throws if the snippet is long-pressed before an item is bound.
                actionCallback.onItemClick(rssItem!!)
                openItemToView("1", context)
            }
            true
        }
        if (!noContextMenu) {
            // The context menu is attached to the container here instead of in initContextMenu,
            // which this class leaves empty.
            container.setOnCreateContextMenuListener(this)
        }
    }

    override fun fillTitle(isRead: Boolean) {
        super.fillTitle(isRead)
        rssItem?.let {
            contentView.text = it.plainSnippet
        }
    }

    override fun onClick(view: View) {
        if (!expansionLayout.isExpanded) {
            expansionLayout.expand(true)
        } else {
            super.onClick(view)
        }
    }

    override fun resetView() {
        super.resetView()
        expansionLayout.collapse(false)
    }

    override fun initContextMenu() {
        // Expandable handles this by itself
    }

}
