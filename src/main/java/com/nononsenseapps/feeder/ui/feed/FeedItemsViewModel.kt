/*
 * Holds the state for a paged list of feed item previews and turns it into a Paging flow. The
 * filterWith* and change*ToRead methods set which list is shown (currentModel, with the previous
 * one in beforeModel), plus the feed id, group, tags, search text or date range, and the title.
 * getCurrentPagingDataFlow then picks a feedItemDao query from that state each time the Pager
 * needs a new source. A filter method or initArguments must run before the pager loads, because
 * the UN_DEFAULT model throws. Display type, only-unread and last open feed are read from and
 * written to PrefUtils or the feed table; database work runs on Dispatchers.IO and LiveData is set
 * on the main thread.
 */
package com.nononsenseapps.feeder.ui.feed

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.gitee.lorbebex.store.saveAble
import com.nononsenseapps.feeder.AbstractFeederApplication
import com.nononsenseapps.feeder.db.SYSTEM_FEED_LIST
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.model.ID_ALL_FEEDS
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.base.CoroutineScopedViewModel
import com.nononsenseapps.feeder.util.FeedViewListType
import com.nononsenseapps.feeder.util.NotificationUtil
import com.nononsenseapps.feeder.util.PrefUtils
import java.security.InvalidAlgorithmParameterException
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Used as both the page size and the initial load size in pagingConfig, so the first load fetches
 * one page of 30 rather than the Paging default of three pages.
 */
private const val PAGE_SIZE = 30

/**
 * ViewModelProvider keeps one instance per fragment view-model store, so the factory built here is
 * only used the first time; later calls return the existing FeedItemsViewModel.
 */
fun Fragment.getFeedItemsViewModel(): FeedItemsViewModel {
    val factory = FeedItemsViewModelFactory()
    return ViewModelProvider(this, factory).get(FeedItemsViewModel::class.java)
}

/**
 * mustScrollToTop is true when currentModel differs from beforeModel, or when they match and
 * readTypeChanged is set. For example FEED then SEARCH gives true, and GROUP then GROUP after
 * picking another group also gives true, because filterWithFeedGroup raised readTypeChanged.
 * liveOnlyUnread starts from the stored preference, so the !! reads below assume it is never set
 * to null.
 */
class FeedItemsViewModel(application: Application, state: SavedStateHandle) :
    CoroutineScopedViewModel(application) {

    //当前选择的feedId
    var feedId by state.saveAble("feed_id", 0L)

    //当前选择的Tag
    var feedGroup by state.saveAble("tag", "")

    //是否只显示未读item
    private val liveOnlyUnread = MutableLiveData<Boolean>(PrefUtils.isShowOnlyUnread(application))

    //是否可刷新
    val refreshAble = state.getLiveData("feed_item_list_refresh_able", true)

    //当前feed文章的展现方式
    val feedViewListType = MutableLiveData(PrefUtils.getFeedViewListType(application))

    //是否为初次This viewModel初始化标志
    var firstInit = true

    //当FilterTag查询时的Tags
    var feedItemFilterTags by state.saveAble("feed_item_list_filter_tags", "")

    //上个视图ItemListViewModel
    var beforeModel by state.saveAble<ItemListViewModel>("feed_item_before_list_model", ItemListViewModel.UN_DEFAULT)

    //当前视图ItemListViewModel
    var currentModel by state.saveAble<ItemListViewModel>("feed_item_list_model", ItemListViewModel.UN_DEFAULT)

    //当前搜索的文本
    var searchText by state.saveAble<String?>("feed_item_list_search_text")

    //当前feature的id
    var featureId by state.saveAble("feed_item_list_feature_id", 0L)

    //显示title
    val displayTitle = state.getLiveData("feed_item_list_title", "")

    //当前通过日期搜索的开始时间
    private var searchStartDay by state.saveAble<Date?>("feed_item_list_search_start_date")

    //当前通过日期搜索的结束时间
    private var searchEndDate by state.saveAble<Date?>("feed_item_list_search_end_date")

    //分页配置对象
    val pagingConfig = PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = true, initialLoadSize = PAGE_SIZE)

    //之前查看的item id
    var lastViewFeedItemId by state.saveAble("feed_item_list_view_item_id", 0L)

    //获取分页数据起始时间,阅读列表模式时启用,所有或者具体组FeedGroup等
    var startReadTime by state.saveAble("feed_item_list_start_date", Calendar.getInstance().time)

    //黑名单是否已同步
    var blackSynced by state.saveAble("feed_item_list_black_synced", false)

    //阅读类型是否已切换
    var readTypeChanged by state.saveAble("feed_item_list_read_type_changed", false)

    //切换了视图或阅读类型时需要滚动到顶部
    val mustScrollToTop: Boolean
        get() = currentModel != beforeModel || currentModel == beforeModel && readTypeChanged

    //当前列表是否可同步刷新
    fun isSyncAble(): Boolean {
        // FEED lists are refreshable only for a positive feed id, so a system or all-feeds id in
        // FEED mode gives false. ALL_FEED and GROUP always give true and every other model gives
        // false; checkReFlushAble copies the result into refreshAble.
        return when (currentModel) {
            ItemListViewModel.FEED -> feedId > 0
            ItemListViewModel.ALL_FEED, ItemListViewModel.GROUP -> true
            else -> false
        }
    }

    //是否为系统feed
    fun isSystemFeed(): Boolean {
        // A membership test only; SYSTEM_FEED_LIST decides which ids count, and the result
        // switches the date query and the mark-as-read and notified paths below.
        return SYSTEM_FEED_LIST.contains(feedId)
    }

    //是否可基于前翻重新刷新
    fun isReadBackRefreshAble(): Boolean {
        // Uses the same three models as isSyncAble, but without the positive-feed-id check for
        // FEED.
        return mutableListOf(
            ItemListViewModel.FEED,
            ItemListViewModel.ALL_FEED,
            ItemListViewModel.GROUP
        ).contains(currentModel)
    }


    //获取真实分页数据流
    fun getCurrentPagingDataFlow(): Flow<PagingData<PreviewItem>> {
        // Each call builds a new Pager. The lambda runs whenever Paging needs a fresh
        // PagingSource, including after invalidation, so it reads currentModel, the filter fields
        // and liveOnlyUnread at that moment, not when this method was called. cachedIn keeps
        // loaded pages in viewModelScope so later collectors share them.
        return Pager(
            pagingConfig
        ) {
            // Every enum value except UN_DEFAULT has a branch, so only a list that was never set
            // through a filter or change method reaches the else and throws.
            when (currentModel) {
                ItemListViewModel.FEATURE -> {
                    feedItemDao.loadLivePreviewsWithFeature(featureId)
                }
                ItemListViewModel.SEARCH -> {
                    // searchText is nullable in saved state; a null value is passed to the DAO as
                    // an empty string.
                    if (liveOnlyUnread.value == true) {
                        feedItemDao.loadLiveUnreadPreviewsWithSearch(searchText ?: "")
                    } else {
                        feedItemDao.loadLivePreviewsWithSearch(searchText ?: "")
                    }
                }
                ItemListViewModel.HISTORY -> {
                    feedItemDao.loadReadHistoryPreviews()
                }
                ItemListViewModel.DATE_TO_DATE -> {
                    // A missing start or end date falls back to the current time, so filterByDate
                    // must have run for a real range. Both bounds are converted to Joda DateTime
                    // for the DAO.
                    val firstDay = searchStartDay?.let { DateTime(it.time) } ?: DateTime()
                    val lastDay = searchEndDate?.let { DateTime(it.time) } ?: DateTime()
                    if (liveOnlyUnread.value == true) {
                        // For ids in SYSTEM_FEED_LIST the range is also limited to that feed; for
                        // any other feedId, including a normal positive one, the range spans all
                        // feeds.
                        if (isSystemFeed()) {
                            feedItemDao.queryByDateWithFeedAndUnRead(feedId, firstDay, lastDay)
                        } else {
                            feedItemDao.queryByDateWithUnRead(firstDay, lastDay)
                        }
                    } else {
                        if (isSystemFeed()) {
                            feedItemDao.queryByDateWithFeed(feedId, firstDay, lastDay)
                        } else {
                            feedItemDao.queryByDate(firstDay, lastDay)
                        }
                    }
                }
                ItemListViewModel.TAG -> {
                    // filterWithTags stores the tags joined by commas, so a tag that itself holds
                    // a comma is split into two here. Two, three or four parts pick the matching
                    // overload; one part, or five and more, uses only the first tag. Example:
                    // "a,b,c" gives size 3 and calls the three-tag query.
                    val tags = feedItemFilterTags.split(",")
                    when (tags.size) {
                        2 -> {
                            feedItemDao.loadLiveUnreadPreviewsWithTags(
                                tags[0], tags[1], liveOnlyUnread.value!!
                            )
                        }
                        3 -> {
                            feedItemDao.loadLiveUnreadPreviewsWithTags(
                                tags[0], tags[1], tags[2], liveOnlyUnread.value!!
                            )
                        }
                        4 -> {
                            feedItemDao.loadLiveUnreadPreviewsWithTags(
                                tags[0], tags[1], tags[2], tags[3], liveOnlyUnread.value!!
                            )
                        }
                        else -> {
                            // In the single-tag case the unread flag picks between two DAO
                            // methods, instead of being passed through as in the multi-tag
                            // overloads.
                            if (liveOnlyUnread.value == true) {
                                feedItemDao.loadLiveUnreadPreviewsWithTag(
                                    tags[0], liveOnlyUnread.value!!
                                )
                            } else {
                                feedItemDao.loadLivePreviewsWithTag(tags[0])
                            }
                        }
                    }
                }
                ItemListViewModel.DOWNLOADER -> {
                    if (liveOnlyUnread.value == true) {
                        feedItemDao.loadLiveDownLoadUnreadPreviews()
                    } else {
                        feedItemDao.loadLiveDownLoadPreviews()
                    }
                }
                ItemListViewModel.FEED -> {
                    if (liveOnlyUnread.value == true) {
                        // FEED, GROUP and ALL_FEED lists are bounded by startReadTime, which
                        // defaults to the moment the view model was built; moving it changes which
                        // items the pager sees.
                        feedItemDao.loadLiveUnreadPreviews(feedId, DateTime(startReadTime.time))
                    } else {
                        feedItemDao.loadLivePreviews(feedId, DateTime(startReadTime.time))
                    }
                }
                ItemListViewModel.GROUP -> {
                    if (liveOnlyUnread.value == true) {
                        feedItemDao.loadLiveUnreadPreviews(feedGroup, DateTime(startReadTime.time))
                    } else {
                        feedItemDao.loadLivePreviews(feedGroup, DateTime(startReadTime.time))
                    }
                }
                ItemListViewModel.ALL_FEED -> {
                    if (liveOnlyUnread.value == true) {
                        feedItemDao.loadLiveUnreadPreviews(DateTime(startReadTime.time))
                    } else {
                        feedItemDao.loadLivePreviews(DateTime(startReadTime.time))
                    }
                }
                else -> {
                    Timber.d("getCurrentPagingDataFlow itemListViewModel:$currentModel,saved feedId:$feedId,feedGroup:$feedGroup")
                    // The state is logged first, so the model, feed and group that led here are
                    // visible before the exception ends source creation.
                    throw InvalidAlgorithmParameterException()
                }
            }
        }.flow.cachedIn(viewModelScope)
    }

    /**
     * A plain field, not kept in saved state; it is true only for about one second after
     * loadingMore().
     */
    var loadingMore: Boolean = false

    /**
     * Each call starts its own reset coroutine. With two calls 0.5 s apart, the flag turns false
     * one second after the first call, not after the second.
     */
    fun loadingMore() {
        loadingMore = true
        viewModelScope.launch {
            delay(1000)
            loadingMore = false
        }
    }

    /**
     * Positive feed ids use the type stored on the feed row, read asynchronously; all other ids
     * use the global preference at once.
     */
    private fun initFeedViewListType() {
        if (feedId > 0) {
            changeFeedViewListTypeFromFeed(feedId)
        } else {
            useGlobalFeedViewListType()
        }
    }

    /**
     * Clearing feedId to 0 before saving records that a group, not a feed, was last open.
     * readTypeChanged is raised only when the group name differs.
     */
    fun filterWithFeedGroup(newTag: String) {
        if (feedGroup != newTag) {
            readTypeChanged = true
        }
        //取消保存的feedId
        feedId = 0L
        feedGroup = newTag
        PrefUtils.setLastOpenFeed(getApplication(), feedId, feedGroup)
        changeGroupToRead(feedGroup)
    }

    /**
     * Always marks the read type as changed, even for the same tags. The title is the localized
     * tag label plus the joined list, so tags ["a","b"] give feedItemFilterTags "a,b".
     */
    fun filterWithTags(tags: List<String>) {
        feedItemFilterTags = tags.joinToString(",")
        changeTagToRead("${getApplication<AbstractFeederApplication>().getString(R.string.tag)}:${feedItemFilterTags}")
        readTypeChanged = true
    }


    /**
     * Mirrors filterWithFeedGroup: it clears the group and saves the feed as last open. It then
     * switches to FEED, sets the title and loads that feed's list display type.
     */
    fun filterWithFeed(id: Long, title: String) {
        if (feedId != id) {
            readTypeChanged = true
        }
        feedId = id
        //取消保存的feedGroup
        feedGroup = ""
        PrefUtils.setLastOpenFeed(getApplication(), feedId, feedGroup)
        changeFeedToRead(title)
    }


    /**
     * Only featureId and the model change; feedId and feedGroup are kept, so the list display type
     * still follows the previously selected feed.
     */
    fun filterWithFeature(id: Long, title: String) {
        if (featureId != id) {
            readTypeChanged = true
        }
        featureId = id
        changeFeatureToRead(title)
    }

    /**
     * Search does not raise readTypeChanged and is never stored as beforeModel, so
     * desableSearchModel can return to the list that was open before searching.
     */
    fun filterWithSearchText(searchText: String) {
        this.searchText = searchText
        changeSearchToRead(searchText)
        //不需要使用保存的列显示模式
        useGlobalFeedViewListType()
    }

    /**
     * ID_ALL_FEEDS stays in feedId, so markCurrentListItemAsRead and markFeedItemAsNotified act on
     * every feed while this list is open.
     */
    fun filterWithAllFeed() {
        if (feedId != ID_ALL_FEEDS) {
            readTypeChanged = true
        }
        feedId = ID_ALL_FEEDS
        //取消保存的feedGroup
        feedGroup = ""
        PrefUtils.setLastOpenFeed(getApplication(), feedId, feedGroup)
        changeAllFeedToRead()
    }

    /**
     * History and download lists change only the model and title; feedId and feedGroup stay as
     * they were.
     */
    fun filterWithReadHistory() {
        changeHistoryToRead()
    }

    fun filterWithDownloadHistory() {
        changeDownLoadToRead()
    }

    /**
     * Date equality compares full timestamps, so the same day at a different time counts as a
     * change.
     */
    fun filterByDate(firstDay: Date, lastDay: Date) {
        if (searchStartDay != firstDay || searchEndDate != lastDay) {
            readTypeChanged = true
        }
        searchStartDay = firstDay
        searchEndDate = lastDay
        changeQueryByDateToRead(firstDay, lastDay)
    }

    private fun changeFeatureToRead(title: String) {
        changeListViewModel(ItemListViewModel.FEATURE)
        setDisplayTitle(title)
        initFeedViewListType()
    }

    private fun changeTagToRead(title: String) {
        changeListViewModel(ItemListViewModel.TAG)
        setDisplayTitle(title)
    }

    fun changeDownLoadToRead() {
        changeListViewModel(ItemListViewModel.DOWNLOADER)
        setDisplayTitle(getApplication<AbstractFeederApplication>().getString(R.string.download_enclosure))
    }

    fun changeHistoryToRead() {
        changeListViewModel(ItemListViewModel.HISTORY)
        setDisplayTitle(getApplication<AbstractFeederApplication>().getString(R.string.read_history))
    }

    /**
     * beforeModel is not overwritten while the current model is SEARCH, or on a TAG to TAG switch.
     * Example: FEED → SEARCH → SEARCH leaves beforeModel as FEED; TAG(a) → TAG(b) keeps whatever
     * was there before the first TAG.
     */
    private fun changeListViewModel(model: ItemListViewModel) {
        Timber.d("changeListViewModel to: $model from :$currentModel")
        if (currentModel != ItemListViewModel.SEARCH && (currentModel != ItemListViewModel.TAG || model != ItemListViewModel.TAG)) {
            beforeModel = currentModel
        }
        currentModel = model
        checkReFlushAble()
    }

    /**
     * This sets LiveData.value, which must run on the main thread, so every change* method that
     * calls it must run there too.
     */
    fun checkReFlushAble() {
        refreshAble.value = isSyncAble()
    }

    /**
     * Restores beforeModel without updating it, so after leaving search both fields hold the same
     * model and mustScrollToTop then depends only on readTypeChanged.
     */
    fun desableSearchModel() {
        currentModel = beforeModel
        checkReFlushAble()
    }

    fun changeSearchToRead(searchText: String) {
        changeListViewModel(ItemListViewModel.SEARCH)
        setDisplayTitle(searchText)
    }


    fun changeAllFeedToRead() {
        changeListViewModel(ItemListViewModel.ALL_FEED)
        setDisplayTitle(getApplication<AbstractFeederApplication>().getString(R.string.all_feeds))
    }

    private fun changeQueryByDateToRead(firstDay: Date, lastDay: Date) {
        changeListViewModel(ItemListViewModel.DATE_TO_DATE)
        // Only the start date is shown, in Date.toString() format.
        setDisplayTitle(firstDay.toString())
    }

    fun changeGroupToRead(group: String) {
        changeListViewModel(ItemListViewModel.GROUP)
        setDisplayTitle(group)
    }

    fun changeFeedToRead(title: String) {
        changeListViewModel(ItemListViewModel.FEED)
        setDisplayTitle(title)
        initFeedViewListType()
    }

    /**
     * The stored code is read on Dispatchers.IO. Codes 1, 2 and 3 map to NORMAL, PICTURE and MINI,
     * and any other code keeps the current type. The returned Job lets callers wait for the
     * lookup.
     */
    private fun changeFeedViewListTypeFromFeed(id: Long): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            //feed保存的显示方式:1 普通,2 图片,3 迷你
            val feedViewListTypeFromFeed =
                when (feedDao.findFeedViewListType(id)) {
                    1 -> FeedViewListType.NORMAL
                    2 -> FeedViewListType.PICTURE
                    3 -> FeedViewListType.MINI
                    else -> feedViewListType.value
                }
            if (feedViewListType.value != feedViewListTypeFromFeed) {
                // setValue needs the main thread, so the update is launched on Dispatchers.Main
                // through the closure and is not set from this IO coroutine.
                viewModelScope.launch(
                    Dispatchers.Main,
                    block = FeedItemsViewModelChangeFeedViewListTypeFromFeedClosure1x1x1(
                        this@FeedItemsViewModel,
                        feedViewListTypeFromFeed
                    )
                )
            }
        }

    }

    /**
     * Skipping equal values avoids a redundant LiveData emission to observers.
     */
    private fun useGlobalFeedViewListType() {
        val globalFeedViewListType = PrefUtils.getFeedViewListType(getApplication())
        if (feedViewListType.value != globalFeedViewListType) {
            feedViewListType.value = globalFeedViewListType
        }
    }

    /**
     * Throws if liveOnlyUnread were null; it starts from the preference, and toggleOnlyUnread only
     * writes non-null values.
     */
    fun isOnlyUnread(): Boolean {
        return liveOnlyUnread.value!!
    }

    /**
     * The LiveData changes at once. Positive feed ids write the code (1 to 3, or 0 for any other
     * type) to the feed row on IO, where changeFeedViewListTypeFromFeed reads it back. Other ids
     * write the global preference.
     */
    fun changeFeedViewListType(type: FeedViewListType) {
        feedViewListType.value = type
        if (feedId > 0) {
            val save = when (type) {
                FeedViewListType.NORMAL -> 1
                FeedViewListType.PICTURE -> 2
                FeedViewListType.MINI -> 3
                else -> 0
            }
            viewModelScope.launch(Dispatchers.IO) {
                feedDao.setFeedViewListType(feedId, save)
            }
        } else {
            PrefUtils.setFeedViewListType(getApplication(), type)
        }
    }

    /**
     * Chooses the opening list from the arguments. A nonzero feedId opens all feeds or that feed.
     * Zero restores the last open feed or group from PrefUtils, and an explicit tag takes
     * precedence.
     */
    fun initArguments(feedId: Long, feedTag: String?) {
        Timber.d("feedItemsViewmodel initArguments feedId:$feedId,feedGroup:$feedTag")
        if (feedId != 0L) {
            if (feedId == ID_ALL_FEEDS) {
                filterWithAllFeed()
            } else {
                // "Feed " is a placeholder title; the feed's real name is read on IO and set on
                // the main thread once found.
                filterWithFeed(feedId, "Feed ")
                viewModelScope.launch(Dispatchers.IO) {
                    val feedName = feedDao.getFeedName(this@FeedItemsViewModel.feedId)
                    withContext(
                        Dispatchers.Main,
                        FeedItemsViewModelInitArgumentsClosure1x1x1(this@FeedItemsViewModel, feedName)
                    )
                }
            }
        } else {
            // When a tag is given, filterWithFeedGroup overwrites this restored id with 0.
            this@FeedItemsViewModel.feedId = PrefUtils.getLastOpenFeedId(getApplication())
            if (feedTag != null) {
                filterWithFeedGroup(feedTag)
            } else {
                this@FeedItemsViewModel.feedGroup = PrefUtils.getLastOpenFeedTag(getApplication()) ?: ""
                Timber.d("feedItemsViewmodel init use saved feedId:${this@FeedItemsViewModel.feedId},feedGroup:$feedGroup")
                //last open
                if (this@FeedItemsViewModel.feedId > 0 || isSystemFeed()) {
                    // Restoring calls changeFeedToRead directly, so neither readTypeChanged nor
                    // the last-open preference is touched.
                    changeFeedToRead("Feed")
                    viewModelScope.launch(Dispatchers.IO) {
                        val feedName = feedDao.getFeedName(this@FeedItemsViewModel.feedId)
                        withContext(
                            Dispatchers.Main,
                            FeedItemsViewModelInitArgumentsClosure2x1x1(this@FeedItemsViewModel, feedName)
                        )
                    }
                } else {
                    // With no saved feed, a saved non-empty group wins; otherwise all feeds are
                    // shown.
                    if (feedGroup.isNotEmpty())
                        changeGroupToRead(feedGroup)
                    else
                        changeAllFeedToRead()
                }
            }
        }
    }

    //设置页面标题
    fun setDisplayTitle(title: String) {
        // displayTitle is LiveData set synchronously, so this must be called on the main thread.
        // The IO name lookups in initArguments set it from Main through the closure classes.
        Timber.d("setDisplayTitle:$title")
        displayTitle.value = title
    }

    /**
     * The mark* methods launch the DAO write on Dispatchers.IO in viewModelScope and return the
     * Job, so callers can wait for it. The coroutine is cancelled along with viewModelScope.
     */
    fun markAllAsFavorite(ids: List<Long>): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAllAsFavorite(ids)
        }
    }

    fun markAllAsUnRead(ids: List<Long>): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAllAsUnRead(ids)
        }
    }

    /**
     * This no-argument overload calls the DAO variant without ids, independent of the current feed
     * or group.
     */
    fun markAllAsUnRead(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAllAsUnRead()
        }
    }

    fun markAllAsDelete(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAllAsDelete()
        }
    }

    fun markAllAsDelete(ids: List<Long>): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAllAsDelete(ids)
        }
    }

    /**
     * Flips and persists the flag. The pager only picks it up when it next creates a PagingSource,
     * so the list must be invalidated or the flow rebuilt to show the change.
     */
    fun toggleOnlyUnread() {
        val onlyUnread = !liveOnlyUnread.value!!
        liveOnlyUnread.value = onlyUnread
        PrefUtils.setPrefShowOnlyUnread(getApplication(), onlyUnread)
    }


    /**
     * Passes the inverse of the item's current unread flag, then cancels any notification shown
     * for that item id, both on IO.
     */
    fun toggleReadState(feedItem: PreviewItem): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAsRead(feedItem.id, !feedItem.unread)
            NotificationUtil.cancelNotification(getApplication(), feedItem.id)
        }
    }

    fun markFeedItemAsFavorite(itemId: Long, tag: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAsFavorite(itemId, tag)
        }
    }

    /**
     * Depends on feedId and feedGroup, not on currentModel. It checks a positive feed first, then
     * all feeds, then a system feed, then a non-empty group; with none of these nothing is marked.
     * Search, tag and date lists still act on the last feed or group.
     */
    fun markCurrentListItemAsRead(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            if (feedId > 0) {
                feedItemDao.markAllAsRead(feedId)
            } else if (feedId == ID_ALL_FEEDS) {
                feedItemDao.markAllAsRead()
            } else if (SYSTEM_FEED_LIST.contains(feedId)) {
                feedItemDao.markAllAsRead(feedId)
            } else if (feedGroup.isNotEmpty()) {
                feedItemDao.markAllAsRead(feedGroup)
            }
        }
    }

    /**
     * Passes true as the second markAsRead argument, the same parameter that toggleReadState fills
     * from !unread.
     */
    fun markFeedItemAsUnRead(id: Long): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAsRead(id, true)
        }
    }

    fun markFeedItemAttentionLevel(id: Long, attentionLevel: Int): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markItemAttentionLevel(id, attentionLevel)
        }
    }

    fun markCurrentListItemAsRead(ids: List<Long>): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAllAsRead(ids)
        }
    }

    /**
     * Follows the same order as markCurrentListItemAsRead, but a system feed id that is neither
     * positive nor ID_ALL_FEEDS marks nothing, and a group uses markTagAsNotified.
     */
    fun markFeedItemAsNotified(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            if (feedId > 0) {
                feedItemDao.markAsNotified(feedId)
            } else if (feedId == ID_ALL_FEEDS) {
                feedItemDao.markAllAsNotified()
            } else if (!SYSTEM_FEED_LIST.contains(feedId)) {
                if (feedGroup.isNotEmpty()) {
                    feedItemDao.markTagAsNotified(feedGroup)
                }
            }
        }
    }

    fun markFeedItemAsNotified(ids: List<Long>): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAsNotified(ids)
        }
    }


    /**
     * Ignores the current selection and always uses the DAO's no-argument markAllAsRead.
     */
    fun markAllFeedItemAsRead(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            feedItemDao.markAllAsRead()
        }
    }
}
