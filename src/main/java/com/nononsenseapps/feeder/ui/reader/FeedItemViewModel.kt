/*
 * Holds the reader's current feed item and its feature record, loading both from the Room database
 * on the IO dispatcher and exposing the item through liveItemFlow. The saved "feed_item_id" entry
 * drives loading: init reloads it, and updateItem writes it and starts a fresh load. formatBody,
 * loadFullText and tranLanguage edit the held item in place and then bump a counter so the flow
 * emits the same object again. listItemFeatureList requires the feature record to be loaded first.
 */
package com.nononsenseapps.feeder.ui.reader

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.gitee.lorbebex.store.saveAble
import com.nononsenseapps.feeder.db.entity.FeedItemFeature
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemDao
import com.nononsenseapps.feeder.db.room.FeedItemFeatureDao
import com.nononsenseapps.feeder.db.room.FeedItemWithFeed
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.processor.interceptor.formatBodyText
import com.nononsenseapps.feeder.ui.base.CoroutineScopedFragmentViewModel
import com.nononsenseapps.feeder.util.NlpUtils
import com.nononsenseapps.feeder.util.PrefUtils
import com.nononsenseapps.feeder.worker.loadHtmlPage
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class FeedItemViewModel internal constructor(
    application: Application,
    private val state: SavedStateHandle,
) : CoroutineScopedFragmentViewModel() {
    val feedItemDao = AppDatabase.getInstance(application).feedItemDao()
    val feedItemFeatureDao = AppDatabase.getInstance(application).feedItemFeatureDao()

    /**
     * Set by _updateItem and null when the item has no feature; clearCache also resets it to null.
     */
    var feedItemFeature: FeedItemFeature? = null

    var isNotification: Boolean = false
    private var notificationItemId: Long = 0

    // counts the changes: each one is a new value, so none cancels another
    private val itemUpdate = MutableStateFlow(0)

    /**
     * Starts as an empty FeedItemWithFeed, so currentItemId and currentFeedItem report that empty
     * item until the first load finishes.
     */
    private val _liveItemFlow = MutableStateFlow(FeedItemWithFeed())

    /**
     * combine re-emits when either flow changes, and the counter value is dropped, so collectors
     * receive the edited item again even though the reference is unchanged.
     */
    val liveItemFlow = _liveItemFlow.combine(itemUpdate) { feed, _ ->
        feed
    }

    val similarityItems = mutableListOf<PreviewItem>()

    fun checkSimilarityItems(itemId: Long) {
        similarityItems.clear()
    }

    /**
     * Stored in the saved-state handle under this key with a default of 0, so it survives
     * recreation; updateItem resets it for each new item.
     */
    var readLastScrollLine: Int by state.saveAble(
        key = "reader_last_scroll_position", default = 0
    )

    /**
     * Read once per ViewModel, so a later preference change is not seen here.
     */
    val allowDownload: Boolean by lazy {
        PrefUtils.shouldLoadImages(application)
    }

    init {
        // Restores the item after recreation without another call to updateItem.
        state.get<Long>("feed_item_id")?.let { itemId -> _updateItem(itemId) }
    }

    fun currentItemId(): Long {
        return _liveItemFlow.value.id
    }

    @SuppressLint("NullSafeMutableLiveData")
    fun clearCache() {
        Timber.d("clear view model cache start...")
        feedItemFeature = null
        Timber.d("clear view model cache end....")
    }

    private fun _updateItem(itemId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val fewdItem = feedItemDao.loadFeedItemWithFeed(itemId)
            // 特征向量
            val feature = fewdItem.feature
            // The feature is assigned before the item is published, so collectors of the new item
            // find the matching feedItemFeature.
            feedItemFeature = if (feature != null) feedItemFeatureDao.get(feature.toLong()) else null
            _liveItemFlow.value = fewdItem
        }
    }

    fun formatBody() {
        viewModelScope.launch(Dispatchers.IO) {
            val oldItem = _liveItemFlow.value
            // Writing into the same object would not make a StateFlow emit, hence the counter bump
            // below.
            oldItem.description = formatBodyText(oldItem.description, oldItem.id)
            itemUpdate.update { it + 1 }
        }
    }

    fun loadFullText() {
        viewModelScope.launch(Dispatchers.IO) {
            val oldItem = _liveItemFlow.value
            // With no link the coroutine ends with no change.
            val fullText = loadHtmlPage(oldItem.link ?: return@launch)
            // A null page leaves the description, the database and the flow untouched.
            if (fullText != null) {
                oldItem.description = fullText
                // Persisted so later loads of this item return the full text.
                feedItemDao.saveFullPageText(oldItem.id, fullText)
                itemUpdate.update { it + 1 }
            }
        }
    }

    val currentFeedItem: FeedItemWithFeed
        get() {
            return _liveItemFlow.value
        }
    val itemDao: FeedItemDao
        get() {
            return feedItemDao
        }

    fun getLiveItemDescription(itemId: Long): String {
        // Runs the query on the calling thread, unlike _updateItem.
        return feedItemDao.loadFeedItemWithFeed(itemId).description
    }

    fun listItemFeatureList(): Flow<List<PreviewItem>> {
        // Requires a loaded feature record; the !! throws when the current item has none.
        return feedItemDao.loadLivePreviewsWithFeatureFlow(feedItemFeature!!.id)
    }

    fun notificationRead(notificationItemId: Long) {
        isNotification = true
        this.notificationItemId = notificationItemId
        Timber.d("notificationRead itemId:" + notificationItemId)
        updateItem(notificationItemId)
    }

    fun updateItem(itemId: Long) {
        // The id is saved first so a recreated ViewModel reloads this item; the load itself runs
        // asynchronously.
        state["feed_item_id"] = itemId
        readLastScrollLine = 0
        checkSimilarityItems(itemId)
        _updateItem(itemId)
    }

    fun tranLanguage(from: Locale, to: Locale) {
        viewModelScope.launch(Dispatchers.IO) {
            val oldItem = _liveItemFlow.value
            val oldDescription = oldItem.description
            val oldTitle = oldItem.title
            val newDescription = NlpUtils.tranLanguage(from, to, oldDescription)
            val newTitle =NlpUtils.tranLanguage(from, to, oldTitle)

            // Both translations finish before either field changes, and then one update is
            // emitted.
            oldItem.title=newTitle
            oldItem.description=newDescription
            itemUpdate.update { it + 1 }
        }
    }

}
