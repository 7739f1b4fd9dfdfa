package com.nononsenseapps.feeder.mobile.ui.feed

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.mobile.ui.FeedActivity
import com.nononsenseapps.feeder.ui.FabClickListener
import com.nononsenseapps.feeder.ui.feed.AbstractFeedFragment
import com.nononsenseapps.feeder.util.TabletUtils
import kotlinx.coroutines.launch

/**
 * Feed list screen. It puts the shared activity FAB into feed mode and maps the base class's
 * navigation requests onto this module's nav graph.
 */
class FeedFragment : AbstractFeedFragment() {
    override val activityIntent
        get() = Intent(context, FeedActivity::class.java)

    /**
     * Casts the host to FeedActivity, so this throws ClassCastException if the fragment is hosted
     * by any other activity.
     */
    fun initFab() {
        (activity as FeedActivity).initFab(
            R.drawable.ic_forward_top,
            R.string.action_scroll_top,
            R.menu.feed_fab,
            1,
            object : FabClickListener {
                override fun onActionSelected(item: SpeedDialActionItem?): Boolean {
                    if (item != null) {
                        // A null action item is ignored rather than treated as a menu choice.
                        onOptionsItemSelectedWithFab(item.id)
                    }
                    return false
                }

                // Empty list: open the feed drawer, otherwise scroll back to the top
                override fun fabOnClickListener() {
                    // Emptiness is judged by whether the empty view is showing, not by the
                    // adapter's item count.
                    val isEmpty = (emptyView.visibility == View.VISIBLE)
                    if (isEmpty) {
                        (activity as FeedActivity).openNavDrawer()
                    } else {
                        recyclerView.smoothScrollToPosition(0)
                    }
                }

                override fun fabOnDoubleClickListener() {
                    // Undo only works when an id has been recorded. With no recorded id, a double
                    // tap does nothing.
                    globalViewModel.lastUndoReadItemID?.let {
                        feedItemsViewModel.markFeedItemAsUnRead(it)
                    }
                }

                override fun fabOnLongClickListener() {
                    val isEmpty = (emptyView.visibility == View.VISIBLE)
                    if (isEmpty) {
                        requestFeedSyncAll()
                    } else {
                        // Only the items currently loaded in the adapter are marked read, not the
                        // whole feed.
                        val currentList: List<PreviewItem> = adapter.currentItemList
                        markCurrentListAsReadAndSync(currentList)
                    }
                }
            },
        )
    }

    override fun initLayoutManager() {
        // Tablets get a staggered grid. Everything else keeps the base class layout manager.
        if (TabletUtils.isTablet(activity)) {
            changeToStaggeredGridLayoutManager()
        } else {
            super.initLayoutManager()
        }
    }

    override fun navigateToFeedFragment(id: Long, tag: String?) {
        findNavController().navigate(
            R.id.action_feedFragment_self, Bundle()
                .apply {
                    putLong("feed_id", id)
                    // The tag key is left out entirely when tag is null, rather than stored as
                    // null.
                    tag?.let { putString("tag", tag) }
                }
        )
    }

    override fun navigateToFeedHotEditFragment() {
        findNavController().navigate(R.id.action_feedFragment_to_feedHotEditFragment)
    }

    override fun navigateToFeedRuleFragment(
        feed_id: Long?,
        regContext: String?,
        adFlag: Boolean?
    ) {
        findNavController().navigate(R.id.action_global_feedRuleEditorDialog, Bundle().apply {
            // Each argument is added only when non-null, so the dialog must treat a missing key as
            // "not given".
            feed_id?.let { putLong("feed_id", it) }
            regContext?.let { putString("regContext", it) }
            adFlag?.let { putBoolean("ad_flag", it ) }
        })
    }

    override fun navigateToReaderFragment() {
        findNavController().navigate(R.id.action_feedFragment_to_readerFragment)
    }

    override fun navigateToReaderWebViewFragment(link: String?, enclosureLink: String?) {
        findNavController().navigate(
            R.id.action_feedFragment_to_readerWebViewFragment,
            Bundle().apply {
                putString("link", link)
                putString("enclosure", enclosureLink)
            },
        )
    }

    override fun navigateToSettingFragment() {
        findNavController().navigate(R.id.action_feedFragment_to_settingsFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The block runs again every time the fragment reaches STARTED. The FAB belongs to the
        // activity, so it is reconfigured whenever this screen comes back into view.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                initFab()
            }
        }
    }

    override fun openFeedsList() {
        (activity as FeedActivity).openNavDrawer()
    }
}
