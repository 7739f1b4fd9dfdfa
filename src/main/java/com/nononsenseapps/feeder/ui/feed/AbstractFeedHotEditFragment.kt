/*
 * A screen with a multiple-choice list of subscribed feeds. Feeds load on the IO dispatcher, and
 * the list is then filled on the main thread with the rows of hot feeds checked. Each tap saves
 * the ids of all checked rows, in feed order, through the global view model. The done button
 * leaves through the subclass's navigation.
 */
package com.nononsenseapps.feeder.ui.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.base.CoroutineScopedFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Picks the feeds shown as tabs over the item list. */
abstract class AbstractFeedHotEditFragment : CoroutineScopedFragment() {

    abstract fun navigateToFeedFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_feed_hot_edit, container, false)
        val listView = view.findViewById<ListView>(R.id.hot_feed_list)
        lifecycleScope.launch(Dispatchers.IO) {
            val feeds = feedDao.loadSubscribeFeeds()
            withContext(Dispatchers.Main) {
                listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, feeds.map { it.displayTitle })
                // With no hot list yet, no row starts checked.
                val hot = globalViewModel.hotFeedList.value ?: emptyList()
                feeds.forEachIndexed { i, feed -> listView.setItemChecked(i, feed.id in hot) }
                // The tapped position is ignored: ListView has already toggled that row, so the
                // whole checked set is read again.
                listView.setOnItemClickListener { _, _, _, _ ->
                    globalViewModel.updateHotFeedList(feeds.filterIndexed { i, _ -> listView.isItemChecked(i) }.map { it.id })
                }
            }
        }
        view.findViewById<View>(R.id.hot_feed_done).setOnClickListener { navigateToFeedFragment() }
        return view
    }
}
