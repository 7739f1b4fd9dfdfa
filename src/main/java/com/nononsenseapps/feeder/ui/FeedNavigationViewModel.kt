/*
 * Holds a browsable feed list in LiveData. syncFromNet and openWithLocal run an OPML stream
 * through OpmlParser into an in-memory map instead of the database, then post the feeds found. The
 * posted list can then be narrowed in two ways: by dropping feeds whose request fails within a
 * timeout, or by dropping feeds whose host contains a given text.
 */
package com.nononsenseapps.feeder.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.net.NetManager
import com.nononsenseapps.feeder.parser.opml.OPMLParserToDatabase
import com.nononsenseapps.feeder.parser.opml.OpmlParser
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import timber.log.Timber

// The feeds of an OPML directory (from a url or a file), browsed without saving them
class FeedNavigationViewModel(application: Application) : AndroidViewModel(application) {
    private val feedViewList = MutableLiveData<List<Feed>>()

    fun getFeedViewList(): LiveData<List<Feed>> = feedViewList

    fun syncFromNet(link: String) = load { NetManager.defaultNetManager.curl(URL(link))?.byteInputStream() }

    fun openWithLocal(uri: Uri) = load { getApplication<Application>().contentResolver.openInputStream(uri) }

    private fun load(open: suspend () -> InputStream?) = viewModelScope.launch(Dispatchers.IO) {
        try {
            // Keyed by URL in insertion order, so a repeated URL updates its entry in place
            // instead of adding a second one.
            val feeds = LinkedHashMap<String, Feed>()
            // A null stream posts an empty list; a failure while opening or parsing is logged and
            // nothing is posted.
            open()?.use {
                OpmlParser(object : OPMLParserToDatabase {
                    override fun saveFeed(feed: Feed) = feeds.set(feed.url.toString(), feed)
                    override fun getFeed(url: String) = feeds[url]
                }).parseInputStream(it)
            }
            feedViewList.postValue(feeds.values.toList())
        } catch (e: Exception) {
            Timber.e(e, "Failed to load OPML")
        }
    }

    // Keeps the feeds that answer within the timeout
    fun feedFilterWithNetConnectedCheck(timeoutInSeconds: Int) = viewModelScope.launch(Dispatchers.IO) {
        // One async check runs per feed, all at once, and awaitAll keeps the original order. Any
        // exception, such as a timeout or a refused connection, counts as unreachable, and the
        // feed is dropped.
        feedViewList.postValue(feedViewList.value.orEmpty().map { feed ->
            async {
                feed.takeIf {
                    runCatching {
                        NetManager.defaultNetManager.getResponse(feed.url, false, timeoutInSeconds.toLong()).use { it.isSuccessful }
                    }.getOrDefault(false)
                }
            }
        }.awaitAll().filterNotNull())
    }

    fun feedHostFilter(host: String) {
        // Matching ignores case; e.g. host "Example" drops feeds from news.example.com. It uses
        // setValue, so it must be called on the main thread.
        if (host.isNotBlank()) feedViewList.value = feedViewList.value.orEmpty().filterNot { it.url.host.contains(host.trim(), true) }
    }
}
