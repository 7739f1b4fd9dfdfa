/*
 * Shows a paged, swipeable list of feed items for one feed, a tag group, all feeds or a special
 * list such as history, downloads, search results, a date range or tags, and routes menu, FAB,
 * QR-scan and sync events into that list. onCreate reads the arguments into feedItemsViewModel and
 * starts refreshCurrentList. onCreateView builds the RecyclerView, the pull-to-refresh layout, the
 * empty view and a FeedItemPagedListAdapter whose ActionCallback sends every row gesture back into
 * view-model calls, then calls bindViewModel last. Every filter change follows one order: set the
 * filter on feedItemsViewModel, then call refreshCurrentList, which cancels the previous
 * collection job before starting a new one. Empty-view visibility follows the adapter's load
 * states through a one-second delayed Runnable on a main-looper Handler, and the
 * isBackgroundEmptyViewChange flag stops the automatic hiding once the user has toggled the view
 * by hand.
 */
package com.nononsenseapps.feeder.ui.feed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.github.tutorialsandroid.appxupdater.AppUpdaterUtils
import com.github.tutorialsandroid.appxupdater.enums.AppUpdaterError
import com.github.tutorialsandroid.appxupdater.enums.UpdateFrom
import com.github.tutorialsandroid.appxupdater.objects.Update
import com.google.android.material.tabs.TabLayout
import com.huawei.hms.hmsscankit.ScanKitActivity
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import com.kongzue.stacklabelview.StackLabel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.nononsenseapps.feeder.cache.LocalFileCacheManager
import com.nononsenseapps.feeder.db.SYSTEM_FEED_LIST
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItemFeature
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.db.entity.RuleFactory
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.model.FeedListViewModel
import com.nononsenseapps.feeder.model.FeedUnreadCount
import com.nononsenseapps.feeder.model.FeedViewModel
import com.nononsenseapps.feeder.model.ID_ALL_FEEDS
import com.nononsenseapps.feeder.model.getFeedViewModel
import com.nononsenseapps.feeder.model.getFeedListViewModel
import com.nononsenseapps.feeder.net.RssServer
import com.nononsenseapps.feeder.processor.RuleManager
import com.nononsenseapps.feeder.ui.EditFavoriteActivity
import com.nononsenseapps.feeder.ui.EditFeedActivity
import com.nononsenseapps.feeder.ui.FeedNavigationActivity
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.base.CoroutineScopedFragment
import com.nononsenseapps.feeder.ui.common.DividerColor
import com.nononsenseapps.feeder.ui.reader.sample.openEnclosure
import com.nononsenseapps.feeder.ui.reader.sample.showImagePreview
import com.nononsenseapps.feeder.ui.rule.FeedRuleListActivity
import com.nononsenseapps.feeder.ui.tag.ItemTagClickCallBackAdapter
import com.nononsenseapps.feeder.util.DateUtils
import com.nononsenseapps.feeder.util.EventBusUtils
import com.nononsenseapps.feeder.util.FeedViewListType
import com.nononsenseapps.feeder.util.NlpUtils
import com.nononsenseapps.feeder.util.QRScanReturnType
import com.nononsenseapps.feeder.util.QRScanUtils
import com.nononsenseapps.feeder.util.ScreenUtils
import com.nononsenseapps.feeder.util.TabletUtils
import com.nononsenseapps.feeder.util.errorToast
import com.nononsenseapps.feeder.util.getIp
import com.nononsenseapps.feeder.util.makeToast
import com.nononsenseapps.feeder.util.openGitlabIssues
import com.nononsenseapps.feeder.util.openLinkInBrowser
import com.nononsenseapps.feeder.util.removeDynamicShortcutToFeed
import com.nononsenseapps.feeder.util.sucessToast
import com.nononsenseapps.feeder.worker.requestFeedSync
import fr.gaulupeau.apps.Poche.tts.TtsConverter
import fr.gaulupeau.apps.Poche.tts.bean.Article
import fr.gaulupeau.apps.Poche.tts.item.TextItem
import fr.gaulupeau.apps.Poche.tts.source.StringArrayTextInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.dkzwm.widget.srl.SmoothRefreshLayout
import timber.log.Timber
import java.util.Calendar
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * Subclasses supply activityIntent and every navigate* target plus openFeedsList; this class calls
 * them from menu handlers, tab clicks, empty-view links and adapter callbacks but never decides
 * where they lead.
 */
abstract class AbstractFeedFragment : CoroutineScopedFragment() {

    /**
     * The three view models are created lazily on first access; the first read of
     * feedItemsViewModel happens in onCreate, and the init block only reaches it inside a
     * coroutine that waits for RESUMED.
     */
    val feedViewModel: FeedViewModel by lazy { getFeedViewModel() }

    val feedItemsViewModel: FeedItemsViewModel by lazy { getFeedItemsViewModel() }

    val feedListViewModel: FeedListViewModel by lazy { getFeedListViewModel() }

    /**
     * Bound to the main looper so the delayed empty-view Runnable always runs on the UI thread
     * that owns emptyView and swipeRefreshLayout; it is used only to post and cancel that
     * Runnable.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * The pending delayed toggle, kept so removeToggleEmptyViewDelayRun can cancel it; null means
     * nothing is queued.
     */
    var toggleEmptyViewRun: Runnable? = null

    /**
     * The popup opened by showFeatureSelect; dismissFeatureSelect closes it and clears the
     * reference, so a second dismiss does nothing.
     */
    var featurePop: BasePopupView? = null

    /**
     * Read by the stack label click and long-click listeners using the label's index, so it must
     * be initialised and in the same order as the shown labels before any tap; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var quickFeedUnreadCountList: List<FeedUnreadCount>

    /**
     * Set after the user flips the empty view by hand through toggleEmptyViewBackground; while
     * true, the load-state listener no longer hides the empty view when items arrive.
     * changeFeedById clears it when it switches to another feed.
     */
    var isBackgroundEmptyViewChange = false

    /**
     * The collection job from the latest refreshCurrentList; the next refresh cancels it first, so
     * at most one list collection runs at a time.
     */
    var currentListJob: Job? = null

    abstract val activityIntent: Intent

    /**
     * Read through the view model on every access, so it follows filterWithFeed and
     * filterWithAllFeed rather than the original launch arguments.
     */
    val feedId: Long
        get() = feedItemsViewModel.feedId

    val feedTag: String
        get() = feedItemsViewModel.feedGroup

    /**
     * If the activity or its action bar is null, toString on the null title gives the text "null"
     * rather than an empty string.
     */
    val title: String
        get() = (activity as AppCompatActivity?)?.supportActionBar?.title.toString()

    /**
     * 应用升级检测URL地址
     */
    open fun getUpdateXmlUrl(): String {
        // Open so a subclass can point elsewhere; checkUpdate passes this value straight to
        // AppUpdaterUtils as the XML update source.
        return "https://updates.example/app/feeder/update-changelog.xml"
    }

    abstract fun navigateToReaderFragment()

    /**
     * Called from the adapter callback with the article text and link of the tapped item, either
     * of which may be null.
     */
    abstract fun navigateToReaderWebViewFragment(article: String?, link: String?)

    abstract fun navigateToSettingFragment()

    abstract fun navigateToFeedFragment(feedId: Long, tag: String?)

    /**
     * Called only from markAddFeedRule when a dialog is wanted, with the item's feed id, plain
     * title and the enabled flag; the defaults are 0, no title and no flag.
     */
    abstract fun navigateToFeedRuleFragment(feedId: Long? = 0L, title: String? = null, enabled: Boolean? = null)

    abstract fun navigateToFeedHotEditFragment()

    /**
     * Called from the empty view's open-feeds link.
     */
    abstract fun openFeedsList()

    lateinit var recyclerView: RecyclerView

    /**
     * Permission request code shared by decodePermission and onRequestPermissionsResult; it must
     * differ from the activity request codes used below.
     */
    val CAMERA_REQ_CODE = 1111

    /**
     * Activity request code for the scan screen; onActivityResult also handles 101 for OPML
     * export, 102 for OPML import and 103 for adding a feed, and none of them may collide with
     * this value.
     */
    val REQUEST_CODE_SCAN_ONE = 0X01

    /**
     * Subclasses may override this to choose the staggered grid instead; onCreateView calls it
     * right after recyclerView is assigned, so recyclerView is always set by then.
     */
    open fun initLayoutManager() {
        changeToLinearLayoutManager()
    }

    fun changeToLinearLayoutManager() {
        // Clearing every decoration first stops repeated layout switches from stacking spacers and
        // dividers on top of each other.
        resertLayoutManager()
        val layoutManager = LinearLayoutManager(activity)
        // Two decorations are added, a spacing closure and then a vertical divider, and
        // RecyclerView draws them in that order.
        recyclerView.addItemDecoration(AbstractFeedFragmentChangeToLinearLayoutManagerClosure())
        recyclerView.addItemDecoration(DividerColor(activity, DividerItemDecoration.VERTICAL))
        recyclerView.layoutManager = layoutManager
    }

    fun changeToStaggeredGridLayoutManager(orientation: Int = StaggeredGridLayoutManager.VERTICAL, largeScreen: Boolean = false) {
        resertLayoutManager()
        // The column count comes from TabletUtils for the current activity, and the same count
        // goes to the spacing decoration so its spacing matches the spans.
        val spanCount = TabletUtils.numberOfFeedColumns(activity)
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(spanCount, orientation)
        recyclerView.addItemDecoration(AbstractFeedFragmentChangeToStaggeredGridLayoutManagerClosure(spanCount, largeScreen))
        // The grid uses a horizontal divider, while the linear list uses a vertical one.
        recyclerView.addItemDecoration(DividerColor(activity, DividerItemDecoration.HORIZONTAL))
        recyclerView.layoutManager = staggeredGridLayoutManager
    }

    private fun resertLayoutManager() {
        // Walks from the last index down to 0 because each removal shifts later decorations down;
        // counting up would skip every other one. For example, with two decorations it removes
        // index 1 and then index 0, leaving none.
        for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
            recyclerView.removeItemDecorationAt(i)
        }
    }

    lateinit var adapter: FeedItemPagedListAdapter

    lateinit var tabLayout: TabLayout

    lateinit var swipeRefreshLayout: SmoothRefreshLayout

    lateinit var classicHeader: FeedHeader

    /**
     * Fragment to show when there are no feed items
     */
    lateinit var emptyView: View


    lateinit var emptyAddFeed: View

    lateinit var emptyOpenFeeds: View

    lateinit var stackLabelView: StackLabel

    /**
     * Binds LiveData observers to viewLifecycleOwner so they stop with the view; adapter,
     * tabLayout and swipeRefreshLayout must already be set, which is why onCreateView calls this
     * last. notifyDataSetChanged is used because a list-type or order change affects every visible
     * row, and the lint warning for it is suppressed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun bindViewModel() {

        // A null or empty hot-feed list hides the tab strip; otherwise the strip is shown and the
        // list is handed to a closure launched on Dispatchers.IO with this fragment.
        globalViewModel.hotFeedList.observe(viewLifecycleOwner) { list ->
            if (list.isNullOrEmpty()) {
                tabLayout.visibility = View.GONE
            } else {
                tabLayout.visibility = View.VISIBLE
                lifecycleScope.launch(Dispatchers.IO, block = AbstractFeedFragmentBindViewModelClosure1x1(this, list))
            }
        }

        // Each change of list type or order is pushed into the adapter before the full rebind, so
        // the rows are bound again under the new setting.
        feedItemsViewModel.feedViewListType.observe(viewLifecycleOwner, {
            adapter.setFeedViewListType(it)
            adapter.notifyDataSetChanged()
        })

        globalViewModel.reverseListOrder.observe(viewLifecycleOwner, {
            adapter.setReverseListOrder(it)
            adapter.notifyDataSetChanged()
        })

        feedItemsViewModel.displayTitle.observe(viewLifecycleOwner) {
            changeAppTitle(it)
        }

        // setDisableRefresh takes the inverse, so refreshAble true enables pull-to-refresh and
        // false disables it.
        feedItemsViewModel.refreshAble.observe(viewLifecycleOwner) {
            swipeRefreshLayout.setDisableRefresh(!it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are dropped for every request code, so each branch below can
        // assume RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_SCAN_ONE -> {
                // The scanner returns its HmsScan under the SCAN_RESULT extra; a missing extra or
                // missing intent leaves nothing to do.
                val scanResult: HmsScan? = data?.getParcelableExtra("SCAN_RESULT")
                if (scanResult != null) {
                    val originValue = scanResult.originalValue
                    // The scanned text is classified: FEED opens the feed editor with the
                    // extracted content, OPML opens the navigation screen with the extracted link
                    // under "link", and any other text goes unchanged to the favourite editor as
                    // EXTRA_TEXT.
                    val type = QRScanUtils.getQRScanType(originValue)
                    when (type) {
                        QRScanReturnType.FEED -> {
                            val newFeed = Intent(activity, EditFeedActivity::class.java)
                            newFeed.putExtra(Intent.EXTRA_TEXT, type.getContent(originValue))
                            startActivity(newFeed)
                        }
                        QRScanReturnType.OPML -> {
                            val navIntent = Intent(activity, FeedNavigationActivity::class.java)
                            navIntent.putExtra("link", type.getContent(originValue))
                            startActivity(navIntent)
                        }
                        else -> {
                            val newFeed = Intent(activity, EditFavoriteActivity::class.java)
                            newFeed.putExtra(Intent.EXTRA_TEXT, originValue)
                            startActivity(newFeed)
                        }
                    }
                }
            }
            // 101 is the document created for OPML export; the chosen URI is processed by a
            // closure on Dispatchers.Default using the application context, which is not tied to
            // this fragment's activity. A result with no data URI does nothing.
            101 -> data?.data?.let { uri ->
                val context = requireContext().applicationContext
                lifecycleScope.launch(Dispatchers.Default, block = AbstractFeedFragmentOnActivityResultClosure(context, uri))
            }
            // 102 is the document picked for OPML import, handled the same way as 101 with its own
            // closure.
            102 -> data?.data?.let { uri ->
                val context = requireContext().applicationContext
                lifecycleScope.launch(Dispatchers.Default, block = AbstractFeedFragmentOnActivityResultClosure2(context, uri))
            }
            // 103 returns from the add-feed screen; the last path segment of the result URI is
            // parsed as a feed id and passed, with the optional "tag" extra, to
            // navigateToFeedFragment. With no URI nothing happens.
            103 -> {
                val uri = data?.data
                uri?.lastPathSegment?.toLong()?.let { feedId ->
                    navigateToFeedFragment(feedId, data?.extras?.getString("tag"))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the defaults 0 and null are passed to initArguments all the same.
        var feedId = 0L
        var tag: String? = null
        arguments?.let { bundle ->
            feedId = bundle.getLong("feed_id", 0)
            tag = bundle.getString("tag")

            // Any ids under items_to_mark_as_notified are marked as notified before the list is
            // set up.
            val markAsNotifiedList = bundle.getLongArray("items_to_mark_as_notified")
            if (markAsNotifiedList != null) {
                feedItemsViewModel.markFeedItemAsNotified(markAsNotifiedList.toList())
            }
        }

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true)
        feedItemsViewModel.initArguments(feedId, tag)

        // Passes delay true so refreshCurrentList skips its scroll-to-top: recyclerView is
        // lateinit and is not assigned until onCreateView, so scrolling here would throw.
        refreshCurrentList(feedItemsViewModel.startReadTime, true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.feed, menu)
        super.onCreateOptionsMenu(menu, inflater)
        val searchItem: MenuItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        // A search still active in the view model is restored by expanding the action view and
        // setting the query without submitting it; posting waits for the expanded view, and
        // clearFocus drops focus once the text is in place.
        val filterText = feedItemsViewModel.searchText
        if (filterText != null) {
            searchItem.expandActionView()
            searchView.post {
                searchView.setQuery(filterText, false) // Sets query to filtertext string without submitting the search
                searchView.clearFocus()
            }
        }

        // Gaining focus opens FeedItemSearchPopup anchored to the search view through
        // showSearchPop, with a closure holding the search view and this fragment as its callback.
        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showSearchPop(searchView, AbstractFeedFragmentOnCreateOptionsMenuClosure2x1(searchView, this))
            }
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Only a submit runs a search; text changes are ignored. Returning false leaves the
            // SearchView's own submit handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                Timber.d("submit text to search:%s", query)
                searchItems(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

        // Called when search closed
        searchView.setOnCloseListener {
            // Closing the search clears the search filter and reloads the list; returning false
            // lets the view collapse as usual.
            Timber.d("closed search")
            finishSearch()
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_feed, container, false)
        recyclerView = view.findViewById(android.R.id.list)
        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // measuring itself again on each change.
        recyclerView.setHasFixedSize(true)
        // Must come after recyclerView is assigned, since the layout-manager helpers read and
        // decorate it.
        initLayoutManager()
        classicHeader = FeedHeader(context)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)

        swipeRefreshLayout.apply {
            // Pull-to-refresh only: onLoadingMore is empty, and loading more for the reversed
            // order is triggered in the scroll listener instead.
            setHeaderView(classicHeader)
            setEnablePullToRefresh(true)
            setEnableKeepRefreshView(true)
            setDisableLoadMoreWhenContentNotFull(true)
            setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener {
                override fun onRefreshing() {
                    Timber.d("on Refreshing...")
                    // A pull runs feedItemRefreshing, which sets the header text and requests a
                    // background sync; the spinner is stopped later by refreshComplete in
                    // onSyncBroadcast.
                    feedItemRefreshing()
                }

                override fun onLoadingMore() {
                }
            })
        }

        emptyView = view.findViewById<View>(android.R.id.empty)
        emptyAddFeed = emptyView.findViewById(R.id.empty_add_feed)
        (emptyAddFeed as TextView).text = Html.fromHtml(getString(R.string.empty_feed_add))
        emptyOpenFeeds = emptyView.findViewById(R.id.empty_open_feeds)
        (emptyOpenFeeds as TextView).text = Html.fromHtml(getString(R.string.empty_feed_open))
        stackLabelView = emptyView.findViewById(R.id.stackLabelView)


        emptyAddFeed.setOnClickListener {
            val newFeed = Intent(activity, EditFeedActivity::class.java)
            startActivity(newFeed)
        }
        emptyOpenFeeds.setOnClickListener {
            openFeedsList()
        }

        // A label's index selects its entry in quickFeedUnreadCountList: a click switches to that
        // feed titled with the label text, and a long click changes that feed's attention level.
        stackLabelView.onLabelClickListener = { index, v, labelText ->
            changeFeedById(quickFeedUnreadCountList[index].id, labelText)
        }

        stackLabelView.setOnLabelLongClickListener { index, v, labelText ->
            changeFeedAttentionLevel(quickFeedUnreadCountList[index])
        }

        val activity = requireActivity()
        // The ActionCallback object is the only way the adapter reaches the fragment, the view
        // models and globalViewModel; most row actions that change stored data launch a closure on
        // Dispatchers.IO in lifecycleScope, so they are cancelled together with the fragment.
        adapter = FeedItemPagedListAdapter(
            activity = activity,
            feedItemDao = feedItemDao,
            actionMessageCallback = object : ActionCallback {
                // The author is hidden only in FEED mode; every other list mode reports it as
                // visible.
                override fun authorVisible(): Boolean {
                    return feedItemsViewModel.currentModel != ItemListViewModel.FEED
                }

                // Each enclosure action does nothing for an item without an enclosure link;
                // otherwise it forwards the item id and link to the fragment method of the same
                // name.
                override fun cancelDownLoadEnclosure(item: PreviewItem) {
                    item.enclosureLink?.let {
                        this@AbstractFeedFragment.cancelDownLoadEnclosure(item.id, it)
                    }
                }

                // Work the adapter launches runs in this fragment's lifecycle scope and ends when
                // the fragment is destroyed.
                override fun coroutineScope(): CoroutineScope {
                    return this@AbstractFeedFragment.lifecycleScope
                }

                override fun delDownLoadEnclosure(item: PreviewItem) {
                    item.enclosureLink?.let {
                        this@AbstractFeedFragment.delDownLoadEnclosure(item.id, it)
                    }
                }

                override fun downLoadEnclosure(item: PreviewItem) {
                    item.enclosureLink?.let {
                        this@AbstractFeedFragment.downLoadEnclosure(item.id, it)
                    }
                }

                // The enclosure QR code uses the enclosure file name as its caption, while the
                // item QR code uses the item link and the plain title.
                override fun generateEnclosureQRCode(item: PreviewItem) {
                    item.enclosureLink?.let {
                        this@AbstractFeedFragment.generateQRCode(it, item.enclosureFilename)
                    }
                }

                override fun generateQRCode(item: PreviewItem) {
                    item.link?.let {
                        this@AbstractFeedFragment.generateQRCode(it, item.plainTitle)
                    }
                }

                // Works on every item the adapter currently holds, then shows a toast and may
                // sync; see markCurrentListAsReadAndSync.
                override fun makeAllRead() {
                    markCurrentListAsReadAndSync(adapter.currentItemList)
                }

                // Marks the items above the given one as read; in unread-only mode the list is
                // then scrolled back to position 0. Nothing happens when the adapter returns no
                // list.
                override fun markAboveAllRead(item: PreviewItem) {
                    adapter.getAboveItemList(item)?.let {
                        markCurrentListAsRead(it)
                        if (feedItemsViewModel.isOnlyUnread()) {
                            recyclerView.scrollToPosition(0)
                        }
                    }
                }

                // With showDialog the rule screen opens prefilled. Otherwise a rule is built at
                // once, as an image rule keyed on "image:" plus the image URL (an empty URL when
                // there is none) or as a title rule on the plain title, installed, and RuleManager
                // is told which feed changed, using ID_ALL_FEEDS when the item has no feed id.
                override fun markAddFeedRule(item: PreviewItem, enabled: Boolean, isImage: Boolean, showDialog: Boolean) {
                    if (showDialog) {
                        navigateToFeedRuleFragment(item.feedId, item.plainTitle, enabled)
                    } else {
                        val feedRule = if (isImage) {
                            RuleFactory.adImageRule("image:${item.imageUrl}", item.imageUrl
                                    ?: "", item.feedId)
                        } else {
                            RuleFactory.adTitleRule(item.plainTitle, item.plainTitle, item.feedId, -4L)
                        }
                        globalViewModel.installFeedRule(feedRule)
                        RuleManager.INSTANCE?.feedRuleChanged(item.feedId ?: ID_ALL_FEEDS)
                        Toast.makeText(this@AbstractFeedFragment.context, "规则保存${feedRule.title}/t", Toast.LENGTH_SHORT).show()
                    }
                }

                // Nothing happens for an item with no feed id; the favourite is saved with the
                // item's tag, or an empty tag when that is null.
                override fun markAsFavorite(item: PreviewItem) {
                    item.feedId?.let {
                        feedItemsViewModel.markFeedItemAsFavorite(item.id, item.tag ?: "")
                        requireContext().makeToast(getString(R.string.feed_favorite_success))
                    }
                }

                // The storage work is a closure object launched on Dispatchers.IO with the item
                // and this fragment, the same pattern used for feature, move and delete below.
                override fun markAsReadHistory(item: PreviewItem) {
                    lifecycleScope.launch(
                        Dispatchers.IO,
                        block = AbstractFeedFragmentOnCreateViewMarkAsReadHistoryClosure6x1(item, this@AbstractFeedFragment)
                    )
                }

                override fun markItemAttentionLevel(item: PreviewItem, attentionLevel: Int) {
                    feedItemsViewModel.markFeedItemAttentionLevel(item.id, attentionLevel)
                }

                override fun markItemFeature(item: PreviewItem) {
                    lifecycleScope.launch(
                        Dispatchers.IO,
                        block = AbstractFeedFragmentOnCreateViewMarkItemFeatureClosure6x1(this@AbstractFeedFragment, item)
                    )
                }

                // Items without a feed id are not moved.
                override fun moveItemToFeed(item: PreviewItem, targetFeedId: Long) {
                    item.feedId?.let {
                        lifecycleScope.launch(
                            Dispatchers.IO,
                            block = AbstractFeedFragmentOnCreateViewMoveItemToFeedClosure6x1x1(this@AbstractFeedFragment, item, targetFeedId)
                        )
                    }
                }

                override fun navToReaderFragment() {
                    // The adapter's current list is handed to globalViewModel before navigating,
                    // so it is already set when the reader opens.
                    globalViewModel.changeCurrentItemList(adapter.currentItemList)
                    navigateToReaderFragment()
                }

                override fun navToReaderWebViewFragment(article: String?, link: String?) {
                    navigateToReaderWebViewFragment(article, link)
                }

                // Tapping an author switches the list to that item's feed, titled with the feed
                // title or an empty string; items with no feed id do nothing.
                override fun onAuthorItemClick(item: PreviewItem) {
                    item.feedId?.let {
                        changeFeedById(it, item.feedTitle ?: "")
                    }
                }

                override fun onDismiss(item: PreviewItem?) {
                    item?.let {
                        // If the item was unread its id is saved in lastUndoReadItemID before the
                        // toggle, since the toggle changes the read state that this check depends
                        // on.
                        if (it.unread) {
                            globalViewModel.lastUndoReadItemID = it.id
                        }
                        feedItemsViewModel.toggleReadState(it)
                    }
                }

                /**
                 * Enclosure file open
                 */
                override fun onEnclosureLinkClick(item: PreviewItem) {
                    // The enclosure link is force-unwrapped, so the adapter may call this only for
                    // items that have one.
                    openEnclosure(item.enclosureLink!!, item.plainTitle, item.feedTitle ?: "", item.imageUrl)
                }

                // A plain tap only records the item as current in globalViewModel; opening the
                // reader goes through the separate navigation callbacks.
                override fun onItemClick(item: PreviewItem) {
                    globalViewModel.changeCurrentItem(item)
                }

                override fun onItemDelete(item: PreviewItem) {
                    lifecycleScope.launch(
                        Dispatchers.IO,
                        block = AbstractFeedFragmentOnCreateViewOnItemDeleteClosure6x1(item, this@AbstractFeedFragment)
                    )
                }

                // Suggested tags come from NlpUtils on the plain title, and the existing tags are
                // the comma-separated itemTags split into a list; an empty itemTags gives a list
                // holding one empty string.
                override fun onItemTagsEdit(item: PreviewItem) {
                    val noGroupTags = mutableListOf<String>()
                    val siftTags = NlpUtils.buildTags(item.plainTitle)

                    noGroupTags.addAll(siftTags)

                    popItemTagsEdit(item.id,
                            item.itemTags.split(","),
                            noGroupTags,
                            AbstractFeedFragmentOnCreateViewOnItemTagsEditClosure6x1(item))
                }

                override fun onSwipeCancelled() {
                    // Pull-to-refresh is turned off while a row is swiped so the two gestures do
                    // not both react, and turned back on when the swipe is cancelled.
                    swipeRefreshLayout.isEnabled = true
                }

                override fun onSwipeStarted() {
                    swipeRefreshLayout.isEnabled = false
                }

                override fun pauseDownLoadEnclosure(item: PreviewItem) {
                    item.enclosureLink?.let {
                        this@AbstractFeedFragment.pauseDownLoadEnclosure(item.id, it)
                    }
                }

                override fun preLoadState(item: PreviewItem): Int {
                    // Reports the cache's download state for the enclosure link, which is
                    // force-unwrapped, so only items with an enclosure may reach this.
                    return LocalFileCacheManager.getDownLoadState(requireContext(), item.enclosureLink!!)
                }

                override fun removeItemFeature(item: PreviewItem) {
                    // Items without a feature have nothing to remove.
                    item.feature?.let {
                        lifecycleScope.launch(
                            Dispatchers.IO,
                            block = AbstractFeedFragmentOnCreateViewRemoveItemFeatureClosure6x1x1(this@AbstractFeedFragment, item)
                        )
                    }
                }

                override fun resumeDownLoadEnclosure(item: PreviewItem) {
                    item.enclosureLink?.let {
                        this@AbstractFeedFragment.resumeDownLoadEnclosure(item.id, it)
                    }
                }

                /**
                 * 显示指定特征空间
                 */
                override fun showCurrentFeature(item: PreviewItem) {
                    // The item's feature value is converted with toLong into a feature id, which a
                    // closure on Dispatchers.IO uses together with this fragment.
                    item.feature?.let {
                        val featureId = it.toLong()
                        lifecycleScope.launch(
                            Dispatchers.IO,
                            block = AbstractFeedFragmentOnCreateViewShowCurrentFeatureClosure6x1x1(this@AbstractFeedFragment, featureId)
                        )
                    }
                }

                override fun showImagePreview(pos: Int, images: MutableList<String>, thumbView: ImageView?) {
                    // Uses activity!!, so this may only run while the fragment is attached.
                    showImagePreview(this@AbstractFeedFragment.activity!!, pos, images, thumbView)
                }

                override fun speakFromCurrent(item: PreviewItem) {
                    // Builds a text-to-speech source from every item below the given one, labelled
                    // with the current feed id narrowed to Int, the display title and the current
                    // tag. Before every twentieth title a progress line with the 1-based count is
                    // added; for example index 19 gives count 20, spoken just before the 20th
                    // title. restoreFromStart rewinds the source before ttsSpeak plays it.
                    val tempConverter = StringArrayTextInterface(TtsConverter(this@AbstractFeedFragment.requireContext()),
                        Article(this@AbstractFeedFragment.feedId.toInt(), null, this@AbstractFeedFragment.feedItemsViewModel.displayTitle.value, this@AbstractFeedFragment.feedTag, null))

                    adapter.getBelowItemList(item)?.forEachIndexed { index, belowItem ->
                        if ((index + 1) % 20 == 0) {
                            tempConverter.addItem(TextItem(" 当前播放到...第 ${index + 1} 条 ...", 0F, 0F, null))
                        }
                        tempConverter.addItem(TextItem(belowItem.plainTitle + "... , ... , ... \n ...,\n", 0F, 0F, null))
                    }
                    tempConverter.restoreFromStart()
                    ttsSpeak(tempConverter)
                }
            })

        // PREVENT_WHEN_EMPTY holds back scroll-state restoration until the paged adapter has
        // items, so a saved position is not applied to an empty list and lost.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY

        recyclerView.adapter = adapter

        adapter.addLoadStateListener {
            val itemCount = adapter.itemCount
            // Acts only once refresh has finished. The empty view is scheduled only when append
            // has also reached the end with zero items, and only after a one-second delay so a
            // load arriving soon after can cancel it. With items present the pending toggle is
            // cancelled and, unless the user toggled the view by hand, the list is shown; with
            // fewer than 5 items the FAB is also forced visible.
            if (it.refresh is LoadState.NotLoading) {
                Timber.d("observer feed item list change,isBackgroundEmptyViewChange:$isBackgroundEmptyViewChange\t itemCount:$itemCount")

                // show toggleEmptyViewDelay to cancel if list add item
                if (it.append is LoadState.NotLoading &&
                        it.append.endOfPaginationReached &&
                        itemCount == 0) {
                    toggleEmptyViewDelay(true)
                } else if (adapter.itemCount > 0) {
                    removeToggleEmptyViewDelayRun()

                    // change empty view visibility
                    if (!isBackgroundEmptyViewChange) {
                        toggleEmptyView(false)
                        if (itemCount < 5) {
                            EventBusUtils.fireCurrentlyFabShow(true)
                        }
                    }
                }
            }
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                // Scrolling up while the first row is visible, after a sync was deferred with
                // blackSynced, clears the flag and runs the read refresh check once before
                // returning.
                if (dy < 0 && recyclerView.getFirstVisibleItemPosition() == 0) {
                    if (feedItemsViewModel.blackSynced) {
                        Timber.d("on scroll top....")
                        feedItemsViewModel.blackSynced = false
                        currentListReadRefreshCheck()
                        return
                    }
                }

                // Load-more for the reversed order: while scrolling down in a syncable list, a
                // sync starts when the last visible row is exactly 7 from the end and no refresh
                // or load is running. For example, with 50 items it fires when position 43 is the
                // last visible one.
                if (globalViewModel.reverseListOrder.value == true) {
                    if (feedItemsViewModel.isSyncAble() && dy > 0) {
                        val lastItemPosition = recyclerView.getLastVisibleItemPosition()
                        if (lastItemPosition == adapter.itemCount - 7 && !swipeRefreshLayout.isRefreshing && !feedItemsViewModel.loadingMore) {
                            Timber.d("on loading more....")
                            feedItemsViewModel.loadingMore()
                            feedItemRefreshing()
                        }
                    }
                }
            }
        })

        tabLayout = view.findViewById(R.id.tabLayout)
        // Each tab's tag holds a Feed; selecting or reselecting a tab switches to it, and
        // changeFeedById ignores the feed already shown, so reselecting the current tab changes
        // nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                Timber.d("tab onTabReselected:%s", tab?.text)
                tab?.tag?.let {
                    val feed = it as Feed
                    changeFeedById(feed.id, feed.title)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                Timber.d("tab  selected:%s", tab?.text)
                tab?.tag?.let {
                    val feed = it as Feed
                    changeFeedById(feed.id, feed.title)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Timber.d("tab onTabUnselected:%s", tab?.text)
            }
        })

        // Observers are bound only after the adapter, tab strip and refresh layout exist.
        bindViewModel()
        return view
    }

    /**
     * Returns the ids of items whose unread flag equals the argument; the mark-unread menu action
     * passes false to get only the read ones.
     */
    fun currentListFilte(pageList: List<PreviewItem>, unread: Boolean): MutableList<Long> {
        return pageList.filter { it.unread == unread }.map {
            it.id
        }.toMutableList()
    }

    /**
     * Reloads and jumps to the top only when the view model allows a read-back refresh; it runs
     * after a sync broadcast, or on the first scroll to the top after a deferred sync.
     */
    fun currentListReadRefreshCheck() {
        val refresh = feedItemsViewModel.isReadBackRefreshAble()
        Timber.d(
            """
            read refresh check refreshAble:$refresh , startReadTime:${feedItemsViewModel.startReadTime}....
        """.trimIndent()
        )
        if (refresh) {
            refreshCurrentList()
            recyclerView.scrollToPosition(0)
        }
    }

    fun dismissFeatureSelect() {
        if (featurePop != null) {
            featurePop!!.dismiss()
            featurePop = null
        }
    }

    /**
     * Open so subclasses can show the title elsewhere; it does nothing when the activity or its
     * action bar is null.
     */
    open fun changeAppTitle(title: String) {
        (activity as AppCompatActivity?)?.supportActionBar?.title = title
    }

    /**
     * feed attention level may change
     */
    fun changeFeedAttentionLevel(feed: FeedUnreadCount) {
        // changeAttentionLevel gets the feed's current level, and the lambda saves the level it
        // receives for this feed id.
        changeAttentionLevel(feed.attentionLevel) {
            feedViewModel.changeFeedAttentionLevel(feed.id, it)
        }
    }

    fun changeFeedById(feedId: Long, title: String) {
        // Ignores id 0 and the feed already shown. Switching clears the manual empty-view flag so
        // the new list's load state controls the empty view again; ID_ALL_FEEDS picks the
        // all-feeds filter, and any other id the single-feed filter with the given title.
        if (feedId != 0L && feedId != this.feedId) {
            isBackgroundEmptyViewChange = false
            if (feedId == ID_ALL_FEEDS) {
                feedItemsViewModel.filterWithAllFeed()
            } else {
                feedItemsViewModel.filterWithFeed(feedId, title)
            }
            refreshCurrentList()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled ids fall through to return true at the end; unknown ids, and feed-only actions
        // used without a real feed (feedId 0 or below), go to the superclass.
        when (item.itemId) {
            R.id.action_sync -> requestFeedSyncAll()
            R.id.action_feature -> {
                // The feature list loads on Dispatchers.IO, and showFeatureSelect switches to Main
                // itself before it builds the popup.
                lifecycleScope.launch(Dispatchers.IO) {
                    val features = globalViewModel.feedItemFeatureList()
                    showFeatureSelect(
                        featureList = features,
                        selectFun = AbstractFeedFragmentOnOptionsItemSelectedClosure1x1(this@AbstractFeedFragment)
                    )
                }
            }
            R.id.action_new_favorite -> {
                val newFeed = Intent(activity, EditFavoriteActivity::class.java)
                newFeed.putExtra("feed_item_id", 0L)
                // Only when the current feed id is -6 is it passed on to the favourite editor; for
                // every other list only feed_item_id 0 is sent.
                if (feedId == -6L) newFeed.putExtra("feed_id", -6L)
                startActivity(newFeed)
            }
            R.id.action_read_history -> {
                feedItemsViewModel.filterWithReadHistory()
                refreshCurrentList()
            }
            R.id.action_download_history -> {
                feedItemsViewModel.filterWithDownloadHistory()
                refreshCurrentList()
            }
            R.id.action_edit_feed ->
                if (feedId > 0L) {
                    val newFeed = Intent(activity, EditFeedActivity::class.java)
                    newFeed.putExtra("feed_id", feedId)
                    newFeed.putExtra("title", title)
                    newFeed.putExtra("tag", feedTag)
                    val feed = feedViewModel.loadFeed(feedId)
                    newFeed.putExtra("customtitle", feed.customTitle)
                    newFeed.putExtra("feed_sync", feed.syncAble)
                    newFeed.putExtra("feed_sync_period", feed.sync_period)
                    newFeed.data = Uri.parse(feed.url.toString())
                    startActivity(newFeed)
                } else {
                    return super.onOptionsItemSelected(item)
                }
            R.id.action_add_templated ->
                if (feedId > 0L) {
                    // Template mode passes the tag, sync settings and URL but no feed id, title or
                    // custom title.
                    val newFeed = Intent(activity, EditFeedActivity::class.java)
                    newFeed.putExtra("template", true)
                    newFeed.putExtra("tag", feedTag)
                    val feed = feedViewModel.loadFeed(feedId)
                    newFeed.putExtra("feed_sync", feed.syncAble)
                    newFeed.putExtra("feed_sync_period", feed.sync_period)
                    newFeed.data = Uri.parse(feed.url.toString())
                    startActivity(newFeed)
                } else {
                    return super.onOptionsItemSelected(item)
                }
            R.id.action_mark_read_current_list -> {
                // Marks only the items the adapter currently holds; see markCurrentListAsRead for
                // which of them are sent.
                markCurrentListAsRead(adapter.currentItemList)
            }
            R.id.action_mark_unread_current_list -> {
                // Only items that are currently read are sent to be marked unread.
                val currentIds: MutableList<Long> = currentListFilte(adapter.currentItemList, false)
                feedItemsViewModel.markAllAsUnRead(currentIds)
            }
            R.id.action_delete_current_list -> {
                // Deleting and favouriting act on every item in the adapter's current list, read
                // or unread.
                val currentIds: MutableList<Long> = adapter.currentItemList.map { it.id }.toMutableList()
                feedItemsViewModel.markAllAsDelete(currentIds)
            }
            R.id.action_mark_favorite_current_list -> {
                val currentIds: MutableList<Long> = adapter.currentItemList.map { it.id }.toMutableList()
                feedItemsViewModel.markAllAsFavorite(currentIds)
            }
            R.id.action_read_all -> {
                // These three take no ids, unlike the current-list actions above, which pass the
                // adapter's items.
                feedItemsViewModel.markAllFeedItemAsRead()
            }
            R.id.action_mark_unread_all -> {
                feedItemsViewModel.markAllAsUnRead()
            }
            R.id.action_delete_all -> {
                feedItemsViewModel.markAllAsDelete()
            }
            R.id.action_delete_feed -> {
                if (feedId > 0L) {
                    // After deletion the feed's dynamic shortcut is removed and the list moves to
                    // all feeds.
                    feedViewModel.deleteFeed(feedId)
                    requireContext().removeDynamicShortcutToFeed(feedId)
                    navigateToFeedFragment(ID_ALL_FEEDS, null)
                } else {
                    return super.onOptionsItemSelected(item)
                }
            }
            R.id.action_share_feed -> {
                if (feedId > 0L) {
                    val feed = feedViewModel.loadFeed(feedId)
                    // The QR code wraps the feed URL with the same QRScanReturnType.FEED that
                    // onActivityResult checks for when reading scanned codes.
                    val qrcontent = QRScanReturnType.FEED.buildContent(feed.url.toString())
                    generateQRCode(qrcontent, feed.title + "\nfeed id:" + feed.id)
                } else {
                    return super.onOptionsItemSelected(item)
                }
            }
            R.id.action_edit_hot_feed -> {
                navigateToFeedHotEditFragment()
            }
            R.id.action_only_unread -> {
                // Flips the unread filter and reloads, then sets the checked state, icon and title
                // from the new value; the title names what the next tap will do.
                feedItemsViewModel.toggleOnlyUnread()
                refreshCurrentList()
                val hideReadItems = feedItemsViewModel.isOnlyUnread()
                item.isChecked = hideReadItems
                if (hideReadItems) {
                    item.setIcon(R.drawable.ic_visibility_off_white_24dp)
                } else {
                    item.setIcon(R.drawable.ic_visibility_white_24dp)
                }
                item.setTitle(
                    if (hideReadItems)
                        R.string.show_all_items
                    else
                        R.string.show_unread_items
                )
            }
            R.id.action_notify -> {
                // The new state is the inverse of the current checked state; the menu item is
                // updated first, then the setting is saved.
                val shouldNotify = !item.isChecked
                updateNotifyMenuItemState(item, shouldNotify)
                setNotifications(shouldNotify)
            }
            R.id.action_add -> {
                val feedAddIntent = Intent(context, EditFeedActivity::class.java)
                // The result comes back to onActivityResult under code 103, which opens the new
                // feed.
                startActivityForResult(feedAddIntent, 103)
            }
            R.id.action_feed_rule -> {
                startActivity(Intent(activity, FeedRuleListActivity::class.java))
            }
            R.id.action_opml_export -> {
                // The document picker proposes feeder.opml as the file name; the chosen URI comes
                // back under code 101.
                val saveIntent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                    type = "text/opml"
                    putExtra(Intent.EXTRA_TITLE, "feeder.opml")
                }
                startActivityForResult(saveIntent, 101)
            }
            R.id.action_opml_import -> {
                // The picked file's URI comes back under code 102.
                val openIntent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "*/*"
                    putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("text/plain", "text/xml", "text/opml", "*/*"))
                }
                startActivityForResult(openIntent, 102)
            }
            R.id.action_share_current_opml_qr -> {
                // The QR code wraps the local server's OPML export address in OPML form;
                // onPrepareOptionsMenu shows this item only while the server is running.
                val qrcontent = QRScanReturnType.OPML.buildContent(RssServer.getOpmlExportAddr(requireContext()))
                generateQRCode(qrcontent, getString(R.string.share_current_opml_qr))
            }
            R.id.action_settings -> {
                navigateToSettingFragment()
            }
            R.id.action_reportbug -> {
                try {
                    // A missing activity for the issue intent is caught and reported with the
                    // no-email-client toast.
                    val sendIntent = openGitlabIssues(context)
                    startActivity(sendIntent)
                } catch (e: ActivityNotFoundException) {
                    context?.makeToast(getString(R.string.no_email_client))
                }
            }
            R.id.action_start_server -> {
                // Toggles the local server; the start toast shows this device's IP with port 8080
                // and the /feed path.
                if (RssServer.isRssServerRunning()) {
                    RssServer.stop(requireActivity())
                    requireContext().makeToast("to stop rssServer..")
                } else {
                    RssServer.start(requireActivity())
                    requireContext().makeToast("to start rssServer IP:${context?.getIp()}:8080/feed")
                }
            }
            R.id.action_feed_view_mini -> {
                feedItemsViewModel.changeFeedViewListType(FeedViewListType.MINI) // there is feedItemsViewModel 's value changed callback ,no need to refresh manually
            }
            R.id.action_feed_view_normal -> {
                feedItemsViewModel.changeFeedViewListType(FeedViewListType.NORMAL)
            }
            R.id.action_feed_view_picture -> {
                feedItemsViewModel.changeFeedViewListType(FeedViewListType.PICTURE)
            }
            R.id.action_navigation_feed -> {
                startFeedNavigation()
            }
            R.id.action_check_update -> {
                checkUpdate()
            }
            R.id.action_item_order -> {
                // Same pattern as the unread toggle: the new order is the inverse of the checked
                // state and is saved through globalViewModel.
                val orderAsc = !item.isChecked
                globalViewModel.changeListItemOrder(orderAsc)
                item.isChecked = orderAsc
                if (orderAsc) {
                    item.setIcon(R.drawable.ic_visibility_off_white_24dp)
                } else {
                    item.setIcon(R.drawable.ic_visibility_white_24dp)
                }
                item.setTitle(
                    if (orderAsc)
                        R.string.item_list_order_asc
                    else
                        R.string.show_unread_items_desc
                )
            }
            R.id.action_tag -> {
                this.showItemTagsPop()

            }
            R.id.action_new_favorite_scan_qr -> {
                // The scan does not start here; it starts only after the permission result in
                // onRequestPermissionsResult.
                decodePermission(CAMERA_REQ_CODE)
            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    private fun decodePermission(requestCode: Int) {
        // Camera and storage read are requested together under a single request code.
        val needPermissions = arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        requestPermissions(needPermissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result, the camera, is checked; on grant the scanner opens for QR codes
        // only and answers under REQUEST_CODE_SCAN_ONE.
        if (requestCode == CAMERA_REQ_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            val scanIntent = Intent(context, ScanKitActivity::class.java)
            scanIntent.putExtra("ScanFormatValue", HmsScanBase.QRCODE_SCAN_TYPE)
            startActivityForResult(scanIntent, REQUEST_CODE_SCAN_ONE)
        }
    }

    fun startFeedNavigation() {
        val navIntent = Intent(activity, FeedNavigationActivity::class.java)
        startActivity(navIntent)
    }

    /**
     * FAB entries reuse the option actions. action_show_empty_card opens feed navigation when the
     * empty view is up and the list is truly empty; otherwise it flips the empty view by hand.
     */
    fun onOptionsItemSelectedWithFab(itemId: Int) {
        when (itemId) {
            R.id.action_add -> {
                val feedAddIntent = Intent(context, EditFeedActivity::class.java)
                startActivityForResult(feedAddIntent, 103)
            }
            R.id.action_unread_state_toggle -> {
                feedItemsViewModel.toggleOnlyUnread()
                refreshCurrentList()
            }
            R.id.action_tag -> {
                this.showItemTagsPop()
            }
            R.id.action_show_empty_card -> {
                if(emptyView.visibility == View.VISIBLE && adapter.itemCount == 0){
                    startFeedNavigation()
                }else {
                    toggleEmptyViewBackground()
                }
            }
        }
    }

    fun onSyncBroadcast(firstTime: Boolean) {
        // firstTime true does nothing. Otherwise the spinner stops; with more than 5 items and the
        // first visible position past 3 the read refresh is deferred through blackSynced until the
        // user scrolls back to the top, else it is checked now. For example, 20 items at position
        // 10 defers, while position 2 checks at once.
        if (!firstTime) {
            swipeRefreshLayout.refreshComplete()
            if (adapter.itemCount > 5 && recyclerView.getFirstVisibleItemPosition() > 3) {
                feedItemsViewModel.blackSynced = true
            } else {
                currentListReadRefreshCheck()
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Feed-only actions are shown only for a single feed that is not a system feed.
        val isSingleFeed =
                feedItemsViewModel.currentModel == ItemListViewModel.FEED && !feedItemsViewModel.isSystemFeed()
        menu.findItem(R.id.action_edit_feed)?.isVisible = isSingleFeed
        menu.findItem(R.id.action_delete_feed)?.isVisible = isSingleFeed
        menu.findItem(R.id.action_add_templated)?.isVisible = isSingleFeed
        menu.findItem(R.id.action_share_feed)?.isVisible = isSingleFeed

        // Each history entry hides itself while that history is the current list.
        menu.findItem(R.id.action_download_history)?.isVisible = (feedItemsViewModel.currentModel != ItemListViewModel.DOWNLOADER)
        menu.findItem(R.id.action_read_history)?.isVisible = (feedItemsViewModel.currentModel != ItemListViewModel.HISTORY)

        // Sync is hidden for any id in SYSTEM_FEED_LIST.
        menu.findItem(R.id.action_sync)?.isVisible = !SYSTEM_FEED_LIST.contains(feedId)

        val onlyUnreadItem = menu.findItem(R.id.action_only_unread)
        if (onlyUnreadItem != null) {
            val onlyUnread = feedItemsViewModel.isOnlyUnread()
            onlyUnreadItem.isChecked = onlyUnread
            onlyUnreadItem.setTitle(
                if (onlyUnread) R.string.show_all_items else R.string.show_unread_items
            )
            onlyUnreadItem.setIcon(
                if (onlyUnread) R.drawable.ic_visibility_off_white_24dp else R.drawable.ic_visibility_white_24dp
            )
        }

        val notifyItem = menu.findItem(R.id.action_notify)
        if (notifyItem != null) {
            setNotifyMenuItemState(notifyItem)
        }

        val orderItem = menu.findItem(R.id.action_item_order)
        // The order item is always hidden here, though its checked state, title and icon are still
        // set from the unread filter.
        orderItem?.isVisible = false
        // sim onlyUnreadItem
        if (orderItem != null) {
            val onlyUnread = feedItemsViewModel.isOnlyUnread()
            orderItem.isChecked = onlyUnread
            orderItem.setTitle(
                if (onlyUnread) R.string.item_list_order_asc else R.string.show_unread_items_desc
            )
            orderItem.setIcon(
                if (onlyUnread) R.drawable.ic_visibility_off_white_24dp else R.drawable.ic_visibility_white_24dp
            )
        }

        val startServerItem = menu.findItem(R.id.action_start_server)
        if (startServerItem != null) {
            // The server title and the visibility of the OPML QR item both follow whether
            // RssServer is running when the menu is prepared.
            startServerItem.setTitle(
                    if (RssServer.isRssServerRunning()) R.string.action_stop_server else R.string.action_start_server)
        }
        val shareOpmlQrItem = menu.findItem(R.id.action_share_current_opml_qr)
        if (shareOpmlQrItem != null) {
            shareOpmlQrItem.isVisible = RssServer.isRssServerRunning()
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Sets the checked state, icon and title for the given notify state, and re-enables the item
     * that setNotifyMenuItemState disabled while it was loading.
     */
    fun updateNotifyMenuItemState(item: MenuItem, shouldNotify: Boolean) {
        item.isChecked = shouldNotify
        item.isEnabled = true
        if (shouldNotify) {
            item.setIcon(R.drawable.ic_notifications_on_white_24dp)
        } else {
            item.setIcon(R.drawable.ic_notifications_off_white_24dp)
        }
        item.setTitle(
            if (shouldNotify)
                R.string.dont_notify_for_new_items
            else
                R.string.notify_for_new_items
        )
    }

    fun setNotifyMenuItemState(item: MenuItem) {
        // Select correct state
        val valid = when (feedItemsViewModel.currentModel) {
            ItemListViewModel.ALL_FEED -> true
            ItemListViewModel.GROUP -> true
            ItemListViewModel.FEED -> !feedItemsViewModel.isSystemFeed()
            else -> false
        }

        item.isVisible = valid

        if (valid) {
            // disable until state has loaded
            item.isEnabled = false

            // Find state asynchronously and update menu
            lifecycleScope.launch(Dispatchers.IO) {
                val shouldNotify = when (feedItemsViewModel.currentModel) {
                    ItemListViewModel.ALL_FEED -> {
                        // The accumulator starts as true and is handed to the closure that
                        // collects the feeds' notify flags; the value it holds then becomes the
                        // state, and the group branch does the same with feeds of the current tag.
                        val accumulator = AtomicReference<Boolean?>(true)
                        feedDao.loadLiveFeedsNotify()
                            .asFlow()
                            .collect(AbstractFeedFragmentSetNotifyMenuItemStateAllNotifyClosure1x1(accumulator))
                        accumulator.get() as Boolean
                    }
                    ItemListViewModel.GROUP -> {
                        val accumulator = AtomicReference<Boolean?>(true)
                        feedDao.loadLiveFeedsNotify(feedTag)
                            .asFlow()
                            .collect(AbstractFeedFragmentSetNotifyMenuItemStateAllNotifyClosure1x2(accumulator))
                        accumulator.get() as Boolean
                    }
                    // A single feed just reads its own notify flag.
                    ItemListViewModel.FEED -> feedDao.loadLiveFeed(feedId).notify
                    else -> false
                }

                // The computed state is applied to the menu item on Main through a closure holding
                // this fragment, the item and the state.
                withContext(
                    Dispatchers.Main,
                    AbstractFeedFragmentSetNotifyMenuItemStateClosure1x1(this@AbstractFeedFragment, item, shouldNotify)
                )
            }
        }
    }

    /**
     * The view model resets the items' notified state first, then the notify setting is saved for
     * feedId and feedTag together.
     */
    fun setNotifications(notify: Boolean) {
        // Let it reset itself
        feedItemsViewModel.markFeedItemAsNotified()

        // Either all feeds, one tag or a single feed for now
        feedViewModel.markAsNotified(feedId, feedTag, notify)
    }

    /**
     * Register for sync request change events as long as this fragment is resumed
     */
    init {
        lifecycleScope.launchWhenResumed {
            EventBusUtils.addSyncStateChangeListener(this@AbstractFeedFragment) { state ->
                Timber.d("linter for fire sync state change")
                // A state whose id matches the current feed, or whose non-empty tag equals the
                // current tag, ends the refresh through onSyncBroadcast. Every state then shows a
                // toast: success only when the description is not blank, failure always.
                if (state.id == feedId) {
                    onSyncBroadcast(false)
                } else if (state.tag.isNotEmpty() && state.tag == feedTag) {
                    onSyncBroadcast(false)
                }

                if (state.success) {
                    if (!state.description.isBlank()) {
                        context?.sucessToast(state.description)
                    }
                } else {
                    context?.errorToast(state.description)
                }
            }
        }
    }

    fun toggleEmptyViewBackground() {
        // Cancels any pending automatic toggle, flips the visibility and flips the manual flag; a
        // second call flips both back and hands control back to the load-state listener.
        removeToggleEmptyViewDelayRun()
        toggleEmptyView(emptyView.visibility != View.VISIBLE)
        isBackgroundEmptyViewChange = !isBackgroundEmptyViewChange
    }

    /**
     * Show/hide empty feed textview
     */
    fun toggleEmptyView(show: Boolean) {
        // Returns early when the view is already in the requested state, so repeated calls neither
        // reload the quick feed labels nor fire the FAB event again.
        if (show && emptyView.visibility == View.VISIBLE) {
            return
        } else if (!show && emptyView.visibility == View.GONE) {
            return
        }

        if (show) {
            // The list and the empty view swap visibility; showing the empty view also reloads the
            // quick unread-feed labels, and both branches force the FAB visible.
            swipeRefreshLayout.visibility = View.GONE
            emptyView.visibility = View.VISIBLE


            updateQuickFeedUnreadList()
        } else {
            swipeRefreshLayout.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
        EventBusUtils.fireCurrentlyFabShow(true)
    }

    fun updateQuickFeedUnreadList() {
        // Ungrouped feeds with unread counts are wrapped by one closure with this fragment and
        // collected on Dispatchers.IO by another.
        lifecycleScope.launch(Dispatchers.IO) {
            AbstractFeedFragmentUpdateQuickFeedUnreadListOtherUnreadFeedsClosure1x1(
                feedListViewModel.liveUngroupedFeedsWithUnreadCounts,
                this@AbstractFeedFragment
            ).collect(AbstractFeedFragmentUpdateQuickFeedUnreadListClosure1x2(this@AbstractFeedFragment))
        }
    }

    fun toggleEmptyViewDelay(show: Boolean) {
        // Replacing any pending Runnable means only the latest request fires, 1000 ms later on the
        // main thread; onDestroyView cancels it so it cannot reach a destroyed view.
        removeToggleEmptyViewDelayRun()
        val run = Runnable { toggleEmptyView(show) }
        toggleEmptyViewRun = run
        handler.postDelayed(run, 1000)
    }

    fun saveCurrentPosition() {
        // Stores the id of the item just above the first visible row, or 0 at the top, which also
        // covers a position of -1. For example, first visible position 5 stores the id at 4, and
        // recoverCurrentPosition scrolls to that index plus 1, back to 5. The !! requires the item
        // at that position to be loaded.
        val firstPosition = recyclerView.getFirstVisibleItemPosition()

        feedItemsViewModel.lastViewFeedItemId = if (firstPosition >= 1) {
            adapter.getFeedItem(firstPosition - 1)!!.id
        } else {
            // at top
            0
        }

        Timber.d("onStop save feedItemsViewModel.lastViewFeedItemId:${feedItemsViewModel.lastViewFeedItemId} ,firstPosition:$firstPosition")
    }

    fun recoverCurrentPosition() {
        // 0 or below means the list was at the top and nothing is restored. The whole current list
        // is scanned, so if the id appears more than once the last match wins; if it is missing,
        // no scroll happens.
        if (feedItemsViewModel.lastViewFeedItemId > 0) {
            var lastViewPosition = -1
            adapter.currentItemList.forEachIndexed { index, item ->
                if (item.id == feedItemsViewModel.lastViewFeedItemId) {
                    lastViewPosition = index
                }
            }

            if (lastViewPosition >= 0) {
                recyclerView.scrollToPosition(lastViewPosition + 1)
            }

            Timber.d("feedItemsViewModel.lastViewFeedItemId:${feedItemsViewModel.lastViewFeedItemId},lastViewPosition:$lastViewPosition")
        }
    }

    override fun onDestroyView() {
        // Cancels the delayed toggle before super tears the view down, so the Runnable cannot run
        // against views that are gone.
        removeToggleEmptyViewDelayRun()
        super.onDestroyView()
    }

    fun removeToggleEmptyViewDelayRun() {
        if (toggleEmptyViewRun != null) {
            handler.removeCallbacks(toggleEmptyViewRun!!)
            toggleEmptyViewRun = null
        }
    }

    // Filter by view date
    fun queryByDate(firstDay: Date, lastDay: Date) {
        // Logs the range, applies the date filter, then reloads, in the same filter-then-refresh
        // order used by every other filter.
        Timber.d("query by date start:" + DateUtils.toString(firstDay) + " - end:" + DateUtils.toString(lastDay))
        feedItemsViewModel.filterByDate(firstDay, lastDay)
        refreshCurrentList()
    }

    fun searchItems(query: String) {
        feedItemsViewModel.filterWithSearchText(query)
        refreshCurrentList()
    }

    /**
     * Cancels the previous collection, then starts one that runs the closure with lastDay each
     * time the fragment reaches STARTED and stops it when the fragment drops below STARTED;
     * lastDay defaults to now. With delay false and mustScrollToTop set, readTypeChanged is
     * cleared and the list scrolls to 0.
     */
    fun refreshCurrentList(lastDay: Date = Calendar.getInstance().time, delay: Boolean = false) {
        currentListJob?.cancel()

        currentListJob = lifecycleScope.launch {
            repeatOnLifecycle(
                Lifecycle.State.STARTED,
                AbstractFeedFragmentRefreshCurrentListClosure1x1(this@AbstractFeedFragment, lastDay)
            )
        }

        if (!delay && feedItemsViewModel.mustScrollToTop) {
            Timber.d("read mustScrollToTop ..")
            feedItemsViewModel.readTypeChanged = false
            recyclerView.scrollToPosition(0)
        }
    }

    fun finishSearch() {
        feedItemsViewModel.desableSearchModel()
        refreshCurrentList()
    }

    open fun checkUpdate() {
        // Any exception during setup and a reported failure show the same toast. On success a
        // dialog either offers the update, opening the download URL in a browser or dismissing, or
        // says none is available; nothing shows if the fragment has lost its context by then.
        try {
            val appUpdaterUtils = AppUpdaterUtils(activity)
            appUpdaterUtils.setUpdateFrom(UpdateFrom.XML)
            appUpdaterUtils.setUpdateXML(getUpdateXmlUrl())
            appUpdaterUtils.withListener(object : AppUpdaterUtils.UpdateListener {
                override fun onSuccess(update: Update?, isUpdateAvailable: Boolean?) {
                    Timber.d("come in checkUpdate onSuccess isUpdateAvilable:$isUpdateAvailable \tupdate:$update...")
                    context?.run {
                        if (isUpdateAvailable == true && update != null) {
                            Timber.d("come in checkUpdate onSuccess Avilable...")
                            showUpdateAvailableDialog(getString(R.string.message_update_avilable),
                                getString(R.string.message_update_content) + "\n" + update.releaseNotes,
                                getString(R.string.update_late),
                                getString(R.string.update),
                                { dialog, which ->
                                    context!!.openLinkInBrowser(update.getUrlToDownload().toString())
                                },
                                { dialog, which ->
                                    dialog.dismiss()
                                })?.show()
                        } else {
                            showUpdateNotAvailableDialog(getString(R.string.message_no_update_avilable),
                                    getString(R.string.message_no_update_content))?.show()
                        }
                    }
                }

                override fun onFailed(error: AppUpdaterError) {
                    context?.makeToast("check failed..")
                }
            })
            appUpdaterUtils.start()
        } catch (e: Exception) {
            context?.makeToast("check failed..")
        }
    }

    fun feedItemRefreshing() {
        // For a real feed (id above 0) the header shows how long ago it last synced; for groups
        // and system lists it shows the tag. Then a background sync of the current list is
        // requested.
        if (feedId > 0) {
            val feed = feedViewModel.loadFeed(feedId)
            val prefTime = feed.lastSync
            classicHeader.setRefreshingStr("${getString(R.string.sr_last_update)}${DateUtils.timeAlong(prefTime.toDate())}")
        } else {
            // 分组名，
            classicHeader.setRefreshingStr(feedTag)
        }
        requestFeedSyncRead(true)
    }

    fun requestFeedSyncRead(background: Boolean = false) {
        // Syncs the current feed and tag only when the view model allows it; background picks the
        // background variant.
        if (feedItemsViewModel.isSyncAble()) {
            requestFeedSync(requireContext(), feedId, feedTag, true, true, background, true)
        }
    }

    fun requestFeedSyncAll() {
        // Syncs every feed, forcing the network, showing a toast and putting the request at the
        // front.
        requestFeedSync(requireContext(), forceNetwork = true, showToast = true, addToFront = true)
    }

    suspend fun showFeatureSelect(
        selectIndex: Int = -1,
        featureList: List<FeedItemFeature>,
        selectFun: (Long, String) -> Unit
    ) {
        // Switches to Main before it builds the popup, so callers may call it from IO as
        // onOptionsItemSelected does; selectIndex -1 means nothing is preselected. The popup is
        // kept in featurePop so dismissFeatureSelect can close it.
        withContext(Dispatchers.Main) {
            featurePop = XPopup.Builder(context)
                .asCustom(
                    FeatureSelectCenterPopup(
                        requireContext(),
                        featureList,
                        selectIndex,
                        AbstractFeedFragmentShowFeatureSelectClosure2x1(selectFun, this@AbstractFeedFragment)
                    )
                )
                .show()
        }
    }

    fun showItemTagsPop() {
        // Height is capped at 70% of the screen. Selected tags filter the list, an empty selection
        // leaves search mode, and either way the list reloads.
        XPopup.Builder(context)
            .maxHeight((ScreenUtils.getScreenHeight(requireContext()) * 0.7).toInt())
            .asCustom(
                ItemTagsFilterDrawerPopup(
                    requireContext(),
                    object : ItemTagClickCallBackAdapter<String, FeedItemTag>(itemTagClickCallBack) {
                        override fun selectedTagsToFilter(tags: List<String>) {
                            if (tags.isNotEmpty()) {
                                feedItemsViewModel.filterWithTags(tags)
                            } else {
                                feedItemsViewModel.desableSearchModel()
                            }
                            refreshCurrentList()
                        }
                    },
                    feedItemTagRepository
                )
            )
            .show()
    }

    fun showSearchPop(view: View, callback: SearchPopCallback) {
        // Anchored to the given view, drawn without a shadow background and capped at 70% of the
        // screen width.
        XPopup.Builder(context)
            .atView(view)
            .isViewMode(true)
            .hasShadowBg(false)
            .maxWidth((ScreenUtils.getScreenWidth(requireContext()) * 0.7).toInt())
            .asCustom(FeedItemSearchPopup(requireContext(), callback))
            .show()
    }

    fun markCurrentListAsRead(pageList: List<PreviewItem>) {
        // Empty input does nothing. In unread-only mode every item in the list is taken; otherwise
        // only unread ones are. The ids then go, in order, to a closure in lifecycleScope with the
        // context, to markCurrentListItemAsRead, and to globalViewModel.checkNavigateItems.
        if (pageList.isEmpty() ) {
            return
        }
        val context = requireContext()
        Timber.d("mark as read items count:%d" ,pageList.size)
        val onlyUnread = feedItemsViewModel.isOnlyUnread()
        val ids = if (onlyUnread) {
            pageList.filter { it.id != null }
        } else {
            pageList.filter { it.unread }
        }.map { it.id }.toMutableList()
        Timber.d("mark as read items count alter filter :%d" ,ids.size)

        lifecycleScope.launch(block = AbstractFeedFragmentMarkCurrentListAsReadClosure1x1(ids, context))

        feedItemsViewModel.markCurrentListItemAsRead(ids)

        globalViewModel.checkNavigateItems()
    }

    fun markCurrentListAsReadAndSync(pageList: List<PreviewItem>) {
        // Always shows the toast after marking, but syncs read state only for feeds outside
        // SYSTEM_FEED_LIST.
        markCurrentListAsRead(pageList)
        requireContext().makeToast(getString(R.string.mark_all_as_read))

        if (!SYSTEM_FEED_LIST.contains(feedId)) {
            requestFeedSyncRead()
        }
    }

}
