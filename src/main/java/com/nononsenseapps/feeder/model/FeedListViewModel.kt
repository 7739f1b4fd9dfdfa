package com.nononsenseapps.feeder.model

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.ui.base.CoroutineScopedViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun AppCompatActivity.getFeedListViewModel(): FeedListViewModel =
    ViewModelProvider(this).get(FeedListViewModel::class.java)

fun Fragment.getFeedListViewModel(): FeedListViewModel =
    ViewModelProvider(requireActivity()).get(FeedListViewModel::class.java)

class FeedListViewModel(application: Application) : CoroutineScopedViewModel(application) {

    val liveUngroupedFeedsWithUnreadCounts: Flow<List<FeedUnreadCount>> = feedDao.loadLiveFeedsWithUnreadCounts()

    // drawer rows: all feeds, the system feeds, then feeds without tag and tags followed by their feeds
    val liveFeedsWithUnreadCounts: Flow<List<FeedUnreadCount>> =
        liveUngroupedFeedsWithUnreadCounts.map { mapFeedsToSortedFeedsAndTags(it) }

    fun getLiveHotFeeds(ids: List<Long>): List<Feed> =
        feedDao.loadFeeds(ids).sortedBy { ids.indexOf(it.id) }
}

fun mapFeedsToSortedFeedsAndTags(feeds: List<FeedUnreadCount>): List<FeedUnreadCount> {
    // Negative ids are system feeds. They come right after the all-feeds row and are not added to
    // its unread total.
    val (system, user) = feeds.partition { it.id < 0 }
    val byTag = user.filter { it.tag.isNotEmpty() }.groupBy { it.tag }
    val top = user.filter { it.tag.isEmpty() } +
        byTag.map { (tag, list) -> FeedUnreadCount(tag = tag, unreadCount = list.sumOf { it.unreadCount }) }
    return listOf(FeedUnreadCount(id = ID_ALL_FEEDS, unreadCount = user.sumOf { it.unreadCount })) +
        system.sortedByDescending { it.id } +
        top.sortedBy { (if (it.isTag) it.tag else it.displayTitle).lowercase() }
            .flatMap { if (it.isTag) listOf(it) + byTag.getValue(it.tag) else listOf(it) }
}
