/*
 * Feed actions for a fragment, obtained through getFeedViewModel from the fragment's
 * ViewModelProvider. Every DAO call runs on the IO dispatcher: loadFeed blocks its caller until
 * the row is read, and the writes are launched in viewModelScope and return at once.
 */
package com.nononsenseapps.feeder.model

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.ui.base.CoroutineScopedViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

fun Fragment.getFeedViewModel(): FeedViewModel =
    ViewModelProvider(this).get(FeedViewModel::class.java)

class FeedViewModel(application: Application) : CoroutineScopedViewModel(application) {

    // called on the main thread
    fun loadFeed(id: Long): Feed = runBlocking(Dispatchers.IO) { feedDao.loadLiveFeed(id) }

    // Returns the launched Job, so a caller can wait on or cancel the deletion.
    fun deleteFeed(id: Long) = viewModelScope.launch(Dispatchers.IO) { feedDao.deleteFeed(Feed(id)) }

    fun changeFeedAttentionLevel(id: Long, level: Int) =
        viewModelScope.launch(Dispatchers.IO) { feedDao.changeFeedAttentionLevel(id, level) }

    // Either all feeds, one tag or a single feed
    fun markAsNotified(feedId: Long, tag: String?, notify: Boolean) = viewModelScope.launch(Dispatchers.IO) {
        // The order of the cases matters: a positive feed id wins over any tag, and an id of 0 or
        // below with a null or empty tag falls through to all feeds; e.g. (0, "News", true) sets
        // notify for every feed tagged News.
        when {
            feedId > 0 -> feedDao.setNotify(feedId, notify)
            !tag.isNullOrEmpty() -> feedDao.setNotify(tag, notify)
            else -> feedDao.setAllNotify(notify)
        }
    }
}
