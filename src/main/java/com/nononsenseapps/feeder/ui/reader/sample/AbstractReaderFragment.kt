package com.nononsenseapps.feeder.ui.reader.sample

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.ShareActionProvider
import androidx.core.content.ContextCompat
import androidx.core.text.BidiFormatter
import androidx.core.view.MenuItemCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.android.swipe.SmartSwipe
import com.billy.android.swipe.SmartSwipeWrapper
import com.billy.android.swipe.SwipeConsumer
import com.billy.android.swipe.consumer.BezierBackConsumer
import com.billy.android.swipe.listener.SimpleSwipeListener
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.android.material.bottomappbar.BottomAppBar
import com.kongzue.stacklabelview.StackLabel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.interfaces.XPopupCallback
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.core.FloatingWindowManager
import com.lzf.easyfloat.enums.SidePattern
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.intercept.StarrySkyInterceptor
import com.nononsenseapps.feeder.cache.LocalFileCacheManager
import com.nononsenseapps.feeder.db.entity.PreLoadStateHelper
import com.nononsenseapps.feeder.db.room.FeedItemWithFeed
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.imageloader.ImageLoaderManager
import com.nononsenseapps.feeder.tts.textInterface.FeedItemWithFeedTextInterface
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.base.CoroutineScopedFragment
import com.nononsenseapps.feeder.ui.base.markAsReadAndNotified
import com.nononsenseapps.feeder.ui.common.htmlview.HtmlTextView
import com.nononsenseapps.feeder.ui.common.htmlview.listener.MediaClickListener
import com.nononsenseapps.feeder.ui.common.video.GPVideoPlayerActivity
import com.nononsenseapps.feeder.ui.feed.ActionCallBackAdapter
import com.nononsenseapps.feeder.ui.feed.FeedItemListAdapter
import com.nononsenseapps.feeder.ui.feed.SampleFeedItemSelectCenterPopup
import com.nononsenseapps.feeder.ui.reader.FeedItemViewModel
import com.nononsenseapps.feeder.ui.reader.getFeedItemViewModel
import com.nononsenseapps.feeder.util.IntentUtils
import com.nononsenseapps.feeder.util.MediaFileUtil
import com.nononsenseapps.feeder.util.NlpUtils
import com.nononsenseapps.feeder.util.PrefUtils
import com.nononsenseapps.feeder.util.makeToast
import com.nononsenseapps.feeder.util.openLinkInBrowser
import fr.gaulupeau.apps.Poche.tts.TtsConverter
import fr.gaulupeau.apps.Poche.tts.source.EmptyTtsHost
import fr.gaulupeau.apps.Poche.tts.source.TextInterface
import fr.gaulupeau.apps.Poche.tts.source.TtsHost
import io.noties.markwon.Markwon
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.html.HtmlFormatPlugin
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.image.GlideImagesWithGifPlugin
import io.noties.markwon.image.ImageAutoSizeLoadResolverDef
import io.noties.markwon.prism4j.MyGrammarLocator
import io.noties.markwon.syntax.Prism4jThemeDefault
import io.noties.markwon.syntax.SyntaxHighlightPlugin
import io.noties.prism4j.Prism4j
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import timber.log.Timber
import kotlin.properties.Delegates

/**
 * Base reader screen that shows one feed item, handles its menus and navigation, and acts as the
 * TTS host for scroll position and height. Subclasses supply the layout and the web view and code
 * view navigation.
 */
@SuppressLint("UseCompatLoadingForDrawables")
abstract class AbstractReaderFragment : CoroutineScopedFragment(), TtsHost {
    val dateTimeFormat: DateTimeFormatter =
            DateTimeFormat.forStyle("FM").withLocale(Locale.getDefault())

    val feedItemViewModel: FeedItemViewModel by lazy { getFeedItemViewModel() }

    abstract val layoutId: Int

    lateinit var fragmentReader: View
    lateinit var scrollView: NestedScrollView
    lateinit var titleTextView: TextView
    lateinit var bodyTextView: HtmlTextView
    lateinit var mAuthorTextView: TextView
    lateinit var scrollBodyView: LinearLayout
    lateinit var mFeedTitleTextView: TextView
    lateinit var storyWordCount: TextView
    lateinit var storySpeak: ImageView
    lateinit var itemFeatureView: TextView
    lateinit var itemTagsView: StackLabel
    lateinit var similarityList: RecyclerView
    lateinit var bottomAppBar: BottomAppBar
    lateinit var simalarityListAdapter: FeedItemListAdapter


    /**
     * Built once from the body view's width and text size on first use. If first read before
     * layout, the captured width is 0 and stays 0 for this fragment.
     */
    val autoSizeResolverDef by lazy {
        ImageAutoSizeLoadResolverDef(bodyTextView.width, bodyTextView.textSize)
    }


    /**
     * Created once per fragment on first use. requireContext() throws if that first use happens
     * while the fragment is detached.
     */
    val markwon: Markwon by lazy {
        Markwon.builder(requireContext())
                .usePlugin(CorePlugin.create())
                .usePlugin(GlideImagesWithGifPlugin(AbstractReaderFragmentMarkwonClosure2x1(this)))
                .usePlugin(HtmlFormatPlugin(globalViewModel.htmlParser))
                .usePlugin(
                        SyntaxHighlightPlugin(
                                Prism4j(MyGrammarLocator()),
                                Prism4jThemeDefault(0xFFF5F2F0.toInt()),
                                null
                        )
                )
                .build()
    }

    var xPopupCallback: XPopupCallback? = null

    private fun bindViewModel() {
        this.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle runs this block each time the lifecycle reaches STARTED and
                // cancels it on STOP, so the binding is rebuilt after every restart.
                AbstractReaderFragmentBindViewModelClosure1x1(this@AbstractReaderFragment)(this)
            }
        }
    }


    /**
     * Reading this before onCreateView assigns it throws IllegalStateException, because
     * Delegates.notNull has no default.
     */
    internal var windowHeight by Delegates.notNull<Int>()
        private set

    /**
     * Height of the title and feed title, used as the offset when scrolling to a heading in the
     * body.
     */
    internal fun getHeadHight() = titleTextView.height + mFeedTitleTextView.height


    override val scrollY: Int
        get() = scrollView.scrollY

    override val viewHeight: Int
        get() = scrollView.height


    /**
     * on next article or page
     */
    override fun nextArticle(): Boolean {
        // Always false here; subclasses may override to move between articles.
        return false
    }

    /**
     * on prev article or page
     */
    override fun previousArticle(): Boolean {
        return false
    }

    override fun ensureTextRangeVisible(): Boolean {
        return false
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun buildTextInterface(): TextInterface {
        // Uses a fresh EmptyTtsHost, not this fragment, and reads the current item when the
        // interface is built, not when speech starts.
        return FeedItemWithFeedTextInterface(
                TtsConverter(this.context?.applicationContext),
                EmptyTtsHost(),
                getCurrentFeedItem(),
        )
    }

    fun editTags() {
        // Tags are derived on Default so text processing stays off the main thread. Only the
        // editing UI runs on Main.
        lifecycleScope.launch(Dispatchers.Default) {
            val current = getCurrentFeedItem()

            val list = ArrayList<String>().also {
                val keyWords = NlpUtils.buildTags(current.plainTitle)
                it.addAll(keyWords)
            }
            withContext(Dispatchers.Main) {
                FeedItemViewModelHelper.editTagsUi(this@AbstractReaderFragment, current, list)
            }
        }
    }

    fun getCurrentFeedItem(): FeedItemWithFeed = feedItemViewModel.currentFeedItem

    fun initReadTextSize() {
        val readTextSize = PrefUtils.getReadTextSize(requireContext())
        // A stored size of 0 means none was saved, so the layout's own text size is kept.
        if (readTextSize != 0f) {
            bodyTextView.textSize = readTextSize
        }
    }

    fun isSrollBottom(): Boolean {
        // True once the viewport bottom reaches the content height. Example: content 3000,
        // viewport 1000, scrollY 2000 gives 3000 <= 3000, so true.
        return scrollBodyView.height <= scrollView.height + scrollView.scrollY
    }

    fun markAsFavorite() {
        val current = getCurrentFeedItem()
        // A feed id of -1 marks an item that is already a favorite
        if (current.feedId == null || current.feedId != -1L) {
            lifecycleScope.launch(Dispatchers.Default) {
                feedItemDao.markAsFavorite(current.id, current.tag)
                // Set locally after the DAO write, so a second tap shows the toast and
                // onPrepareOptionsMenu hides the favorite action.
                current.feedId = -1L
                withContext(Dispatchers.Main) {
                    FeedItemViewModelHelper.markAsFavoriteUi(this@AbstractReaderFragment)
                }
            }
        } else {
            val message = getString(R.string.feed_favorite_already)
            requireActivity().makeToast(message)
        }
    }

    fun moveNext() {
        // Items opened from a notification do not take part in list navigation.
        if (feedItemViewModel.isNotification) {
            return
        }
        val nextItemId = this.globalViewModel.nextItemId()
        // A null id means there is no next item in the global list.
        if (nextItemId == null) {
            context?.let {
                it.makeToast("到底了。。")
            }
        } else {
            Timber.d("to go next:${nextItemId}")
            moveToId(nextItemId)
        }

    }

    fun movePref() {
        if (feedItemViewModel.isNotification) {
            return
        }
        val pref = this.globalViewModel.prefItemId()
        // A null id means there is no previous item in the global list.
        if (pref == null) {
            requireContext().makeToast("到头了。。")
        } else {
            Timber.d("to go pref:${pref}")
            moveToId(pref)
        }
    }


    fun moveToId(nextItemId: Long) {
        Timber.d("move to id:${nextItemId}" + "\t")

        // Re-selecting the current id is skipped so the item is not marked read or reloaded again.
        if (feedItemViewModel.currentItemId() == nextItemId) {
            Timber.d("move to the same id:${nextItemId}" + "\t, ignore it")
            return
        } else {
            // Ids of 0 or below are ignored without any message.
            if (nextItemId > 0) {
                markAsReadAndNotified(requireContext(), lifecycleScope, nextItemId)
                feedItemViewModel.updateItem(nextItemId)
                // Scrolls to the position saved in onStop, not to the top.
                updateScrollViewPostion()
            }
        }
    }

    private fun updateScrollViewPostion() {
        Timber.d("restore read postion scrollY:" + feedItemViewModel.readLastScrollLine)
        scrollView.scrollTo(0, feedItemViewModel.readLastScrollLine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        arguments?.let { bundle ->
            val feedItemId = bundle.getLong("feed_item_id")
            // getLong returns 0 when the key is missing, so the check skips fragments opened
            // without an item id.
            if (feedItemId > 0) {
                feedItemViewModel.notificationRead(feedItemId)
                markAsReadAndNotified(requireContext(), this.lifecycleScope, feedItemId)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.reader, menu)

        val shareItem = menu.findItem(R.id.action_share)
        // The cast throws if the share menu item's provider is not a ShareActionProvider.
        val shareActionProvider = MenuItemCompat.getActionProvider(shareItem) as ShareActionProvider

        val item = getCurrentFeedItem()

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, titleTextView.text)
        shareIntent.putExtra(Intent.EXTRA_TEXT, item.link)
        shareActionProvider.setShareIntent(shareIntent)

        menu.findItem(R.id.feed_enclosure).isVisible = item.enclosureLink != null
        item.enclosureFilename?.let { filename ->
            menu.findItem(R.id.action_open_enclosure)
                    .setTitle(filename)
            // A filename is expected only together with a link. A null link throws here.
            val state = LocalFileCacheManager.getDownLoadState(requireContext(), item.enclosureLink!!)
            // Each download action is shown only when the cached download state allows it.
            menu.findItem(R.id.action_pre_download_enclosure).isVisible = PreLoadStateHelper.isStartAble(state)
            menu.findItem(R.id.action_pause_pre_download_enclosure).isVisible = PreLoadStateHelper.isPauseAble(state)
            menu.findItem(R.id.action_resume_pre_download_enclosure).isVisible = PreLoadStateHelper.isResumeAble(state)
            menu.findItem(R.id.action_cancel_pre_download_enclosure).isVisible = PreLoadStateHelper.isCancelAble(state)
            menu.findItem(R.id.action_del_pre_download_enclosure).isVisible = PreLoadStateHelper.isDelAble(state)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The view is not attached here; the container attaches the returned view itself.
        val rootView = inflater.inflate(layoutId, container, false)

        fragmentReader = rootView.findViewById(R.id.fragment_reader)

        fragmentReader.setBackgroundColor(PrefUtils.getReadBackgroundColor(requireActivity()))

        scrollView = rootView.findViewById(R.id.scroll_view)

        titleTextView = rootView.findViewById(R.id.story_title)
        bodyTextView = rootView.findViewById(R.id.story_body)

        mAuthorTextView = rootView.findViewById(R.id.story_author)
        mFeedTitleTextView = rootView.findViewById(R.id.story_feedtitle)

        scrollBodyView = rootView.findViewById(R.id.scroll_body_view)

        storyWordCount = rootView.findViewById(R.id.story_word_count)
        storySpeak = rootView.findViewById<ImageView>(R.id.story_speak)
        storySpeak.setColorFilter(ContextCompat.getColor(requireContext(), R.color.reader_author_color))


        storySpeak.setOnClickListener {
            // 朗读
            ttsSpeak(buildTextInterface())
        }
        itemFeatureView = rootView.findViewById(R.id.feedItem_feature)
        itemFeatureView.setOnClickListener {
            XPopup.Builder(requireContext()).asCustom(
                    SampleFeedItemSelectCenterPopup(
                            requireContext(),
                            feedItemViewModel.listItemFeatureList(),
                            feedItemDao = feedItemViewModel.itemDao,
                            itemCallbackAdapter = AbstractReaderFragmentOnCreateViewClosure2x1(this, lifecycleScope),
                    )
            ).show()
        }

        itemTagsView = rootView.findViewById(R.id.feedItem_tag)

        similarityList = rootView.findViewById(R.id.similarity_list)
        similarityList.layoutManager = LinearLayoutManager(requireActivity())
        simalarityListAdapter = FeedItemListAdapter(
                requireActivity(),
                feedItemViewModel.itemDao,
                true,
                object : ActionCallBackAdapter(lifecycleScope) {
                    override fun onItemClick(item: PreviewItem) {
                        // The global next item goes through moveNext, which marks it read and
                        // restores the scroll position. Any other item is loaded directly with
                        // updateItem, which does neither.
                        if (globalViewModel.isNextID(item.id)) {
                            moveNext()
                        } else {
                            feedItemViewModel.updateItem(item.id)
                        }
                    }
                }
        )
        similarityList.adapter = simalarityListAdapter

        bottomAppBar = rootView.findViewById(R.id.bottomAppBar)
        bottomAppBar.setOnMenuItemClickListener {
            onOptionsItemSelectedWithFab(it.itemId, bottomAppBar)
            // Returning false reports the menu click as not consumed.
            return@setOnMenuItemClickListener false
        }

        titleTextView.setOnClickListener {
            openInWebView()
        }

        bodyTextView.setUrlClickListener {
            urlClickListener(it)
        }

        bodyTextView.setMediaClickListener(object : MediaClickListener {
            override fun onImageclickListener(url: String?) {
                if (url != null) {
                    // The body text must be a Spanned here; any other type throws on the cast.
                    showImagePreview(requireContext(), bodyTextView.text as Spanned, url, xPopupCallback)
                }
            }

            override fun onIframeClickListener(url: String?) {
                if (url != null) {
                    urlClickListener(url)
                }
            }

            override fun onVideoClickListener(url: String?) {
                if (url != null) {
                    // activity!! throws if the fragment is no longer attached when the click
                    // arrives.
                    if (PrefUtils.shouldLoadVideoInside(activity!!)) {
                        showVideoPreview(activity!!, url)
                    } else {
                        IntentUtils.startActivityByUrl(activity!!, url, "play video", "video/*")
                    }
                }
            }


            override fun onAudioClickListener(url: String?) {
                if (url != null) {
                    if (PrefUtils.shouldLoadVideoInside(activity!!)) {
                        val currentFeedItem = getCurrentFeedItem()
                        showAudioPreview(activity!!,
                                url,
                                currentFeedItem.title,
                                "audio/*",
                                currentFeedItem.feedTitle,
                                currentFeedItem.imageUrl ?: ""
                        )
                    } else {
                        IntentUtils.startActivityByUrl(activity!!, url, "play audio", "audio/*")
                    }
                }
            }
        })
        bindViewModel()

        // A left swipe opens the previous item and a right swipe opens the next one. Both stop
        // early in notification mode.
        SmartSwipe.wrap(scrollBodyView)
                .addConsumer(BezierBackConsumer()).let {
                    it.enableDirection(((SwipeConsumer.DIRECTION_LEFT or SwipeConsumer.DIRECTION_RIGHT)))
                    it.addListener(object : SimpleSwipeListener() {
                        override fun onSwipeOpened(wrapper: SmartSwipeWrapper?, consumer: SwipeConsumer?, direction: Int) {
                            Timber.d("swipe direction:%d", direction)
                            when (direction) {
                                SwipeConsumer.DIRECTION_LEFT -> {
                                    movePref()
                                }
                                SwipeConsumer.DIRECTION_RIGHT -> {
                                    moveNext()
                                }
                            }
                        }
                    })
                }
        initReadTextSize()
        // In notification mode the item came from the arguments in onCreate, so the global current
        // id is not loaded.
        if (!feedItemViewModel.isNotification) {
            moveToId(globalViewModel.currentItemId())
        }

        // Must be set before the scroll listener below can fire, since that listener reads
        // windowHeight.
        windowHeight = resources.displayMetrics.heightPixels
        scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, sx, sy, _, oldSy ->
            bodyTextView.parentScrollChanged(sx, sy, oldSy, windowHeight)
        })
        // Subclasses may return a wrapper around rootView instead of rootView itself.
        return buildSwipeView(rootView)
    }


    /**
     * Default keeps the inflated view as is.
     */
    open fun buildSwipeView(inView: View): View {
        return inView
    }

    abstract fun navigateToWebViewFragment(url: String)

    abstract fun navigateToCodeViewFragment()

    abstract fun openInWebView()


    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {

        val itemId = menuItem.itemId
        when (itemId) {
            R.id.action_tts -> {
                ttsSpeak(buildTextInterface())
            }
            R.id.action_open_in_webview -> {
                openInWebView()
            }
            R.id.action_open_in_browser -> {
                getCurrentFeedItem().link?.let {
                    openLinkInBrowser(requireContext(), it)
                }
            }

            R.id.action_open_enclosure -> {
                val currentFeedItem = getCurrentFeedItem()
                openEnclosure(currentFeedItem.enclosureLink!!,
                        titleTextView.text.toString()
                        , currentFeedItem.feedTitle,
                        currentFeedItem.imageUrl
                )
            }
            R.id.action_pre_download_enclosure -> {
                val enclosureLink = getCurrentFeedItem().enclosureLink
                enclosureLink?.let {
                    downLoadEnclosure(getCurrentFeedItem().id, it)
                }
            }
            R.id.action_pause_pre_download_enclosure -> {
                val enclosureLink = getCurrentFeedItem().enclosureLink
                enclosureLink?.let {
                    pauseDownLoadEnclosure(getCurrentFeedItem().id, it)
                }
            }
            R.id.action_resume_pre_download_enclosure -> {
                val enclosureLink = getCurrentFeedItem().enclosureLink
                enclosureLink?.let {
                    resumeDownLoadEnclosure(getCurrentFeedItem().id, it)
                }
            }
            R.id.action_cancel_pre_download_enclosure -> {
                val enclosureLink = getCurrentFeedItem().enclosureLink
                enclosureLink?.let {
                    cancelDownLoadEnclosure(getCurrentFeedItem().id, it)
                }
            }
            R.id.action_del_pre_download_enclosure -> {
                val enclosureLink = getCurrentFeedItem().enclosureLink
                enclosureLink?.let {
                    delDownLoadEnclosure(getCurrentFeedItem().id, it)
                }
            }

            R.id.action_mark_as_unread -> {
                lifecycleScope.launch(Dispatchers.Default) {
                    val current = getCurrentFeedItem()
                    feedItemDao.markAsRead(current.id, true)
                }
            }

            R.id.action_change_background_color -> {
                ColorPickerDialogBuilder
                        .with(requireContext(), R.style.ColorPickerDialogTheme)
                        .setTitle(getString(R.string.change_background_color))
                        .initialColor(PrefUtils.getReadBackgroundColor(requireActivity()))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener {
                            // Selecting a color only previews it. The positive button saves it,
                            // and cancel restores the saved color.
                            fragmentReader.setBackgroundColor(it)
                        }
                        .setPositiveButton(getString(R.string.action_enter)) { _, selectedColor, _ ->
                            fragmentReader.setBackgroundColor(selectedColor)
                            PrefUtils.setReadBackgroundColor(requireActivity(), selectedColor)
                        }
                        .setNegativeButton(getString(R.string.action_cancel)) { dialog, which ->
                            fragmentReader.setBackgroundColor(PrefUtils.getReadBackgroundColor(requireActivity()))
                        }
                        .build()
                        .show()
            }

            R.id.action_mark_as_favorite -> {
                markAsFavorite()
            }
            R.id.action_view_code -> {
                navigateToCodeViewFragment()
            }

            R.id.action_tag -> {
                editTags()
            }

            R.id.action_view_outline -> {
                showOutLine()
            }

            R.id.action_cn_to_tc -> {
                // Converts simplified Chinese to the NlpUtils.CHINA_HK variant; the next action
                // converts back.
                feedItemViewModel.tranLanguage(Locale.SIMPLIFIED_CHINESE, NlpUtils.CHINA_HK)
            }
            R.id.action_tc_to_cn -> {
                feedItemViewModel.tranLanguage(NlpUtils.CHINA_HK, Locale.SIMPLIFIED_CHINESE)
            }
            R.id.action_load_full_page -> {
                feedItemViewModel.loadFullText()
            }
            R.id.action_format_body -> {
                feedItemViewModel.formatBody()
            }
            else -> return super.onOptionsItemSelected(menuItem)
        }


        // Every handled action reports the selection as consumed.
        return true
    }


    /**
     * Bottom app bar variant of the menu. With an anchor the outline opens as a popup at it;
     * without one it opens as a floating window.
     */
    fun onOptionsItemSelectedWithFab(itemId: Int, anchor: View? = null) {

        when (itemId) {

            R.id.action_tts -> {
                ttsSpeak(buildTextInterface())
            }

            R.id.action_open_in_browser -> {
                getCurrentFeedItem().link?.let {
                    openLinkInBrowser(requireContext(), it)
                }
            }

            R.id.action_mark_as_favorite -> {
                markAsFavorite()
            }

            R.id.action_view_outline -> {
                if (anchor != null) {
                    showOutLinePop(anchor)
                } else {
                    showOutLine()
                }

            }

            R.id.action_tag -> {
                editTags()
            }


            R.id.action_text_size_up -> {
                // textSize is in pixels and is divided by density before saving. initReadTextSize
                // applies the saved value through TextView.setTextSize(float), which treats it as
                // sp. Example: 32px at density 2 gives 16, stored as 16.8.
                PrefUtils.setReadTextSize(
                        requireContext(),
                        bodyTextView.textSize / resources.displayMetrics.density * 1.05f
                )
                initReadTextSize()
            }
            R.id.action_text_size_down -> {
                // Down uses 0.9 but up uses 1.05, so one step up then one step down does not
                // return to the start. Example: 16 * 1.05 * 0.9 = 15.12.
                PrefUtils.setReadTextSize(
                        requireContext(),
                        bodyTextView.textSize / resources.displayMetrics.density * 0.9f
                )
                initReadTextSize()
            }

            else -> return
        }


    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = getCurrentFeedItem()
        // An item already marked favorite, shown by feed id -1, hides the favorite action.
        if (item.feedId != null && item.feedId == -1L) {
            menu.findItem(R.id.action_mark_as_favorite)?.isVisible = false
        }
        super.onPrepareOptionsMenu(menu)
    }


    override fun onStop() {
        super.onStop()
        // The cached item data and displayed text are released while the screen is not visible.
        feedItemViewModel.clearCache()

        // Release some memory
        bodyTextView.text = null
        titleTextView.text = null

        // Keep scroll posotion
        feedItemViewModel.readLastScrollLine = scrollView.scrollY
        // The "outline" tag is the shared key of the floating outline window; it is closed when
        // the fragment stops.
        val info = FloatingWindowManager.windowMap.get("outline")


        if (info?.config?.isShow == true) {
            EasyFloat.dismiss("outline", false)
        }
    }


    override fun scrollTo(scrollY: Int) {
        scrollView.smoothScrollTo(0, scrollY)
    }


    /**
     * Opens the floating outline window unless one tagged "outline" is already showing.
     */
    fun showOutLine() {

        val info = FloatingWindowManager.windowMap.get("outline")


        var needShow = false


        // When the window already exists, no second window is built or shown.
        if (info?.config?.isShow == true) {
            needShow = true
        }
        val createBuilder = EasyFloat.Builder(requireActivity())
                .setTag("outline")
                .setSidePattern(SidePattern.DEFAULT)
                .setDragEnable(true)
                .setGravity(Gravity.END, 0, 100)
                .setLayout(R.layout.float_reader_outline) {
                    val ivClose = it.findViewById<ImageView>(R.id.ivClose)
                    ivClose.setOnClickListener {
                        EasyFloat.dismiss("outline", false)
                    }

                    val ivHead = it.findViewById<ListView>(R.id.iv_outline_head)

                    // Dragging the float window is only allowed once the touch on the list is released
                    ivHead.setOnTouchListener { _, event ->
                        val info = FloatingWindowManager.windowMap.get("outline")
                        // Dragging the window is enabled only on ACTION_UP. Returning false still
                        // lets the list handle the touch.
                        info?.config?.dragEnable =
                                event?.action == MotionEvent.ACTION_UP
                        false
                    }

                    // Bound to the view lifecycle, so the outline stops updating when the view is
                    // destroyed.
                    feedItemViewModel.liveItemFlow.asLiveData().observe(viewLifecycleOwner, AbstractReaderFragmentClosure(this, ivHead))
                }

        if (!needShow) {
            createBuilder.show()
        }
    }


    fun showOutLinePop(anchor: View) {

        val text = bodyTextView.text
        // Without spans there are no headings, so nothing is shown.
        if (text !is Spanned) return
        val spans = text.getSpans(0, text.length, HeadingSpan::class.java)

        if (spans.isEmpty()) {
            return
        }


        // Headings are listed in the reverse of the order getSpans returned them.
        val list = spans.asList().reversed()

        val adapter = HeaderAdapter(
                requireContext(),
                0,
                text,
                {
                    // Scroll target is the heading line's top plus the header height. Example:
                    // line top 800, title and feed title 150, scrolls to 950.
                    val lineTop =
                            bodyTextView.layout.getLineTop(bodyTextView.layout.getLineForOffset(text.getSpanStart(it)))
                    scrollView.scrollTo(0, lineTop + getHeadHight())
                }

        )
        adapter.addAll(list)

        XPopup.Builder(requireContext())
                .atView(anchor)
                .asCustom(
                        CustomAttachPopup(
                                requireContext(),
                                adapter
                        )
                ).show()
    }


    fun urlClickListener(url: String) {
        // Only the value "1" opens links in the in-app web view. Any other value opens the
        // browser.
        if (PrefUtils.shouldOpenLinkWith(requireContext()) == "1") {
            navigateToWebViewFragment(url)
        } else {
            openLinkInBrowser(requireContext(), url)
        }
    }


}

fun Fragment.getLocale(): Locale? {
    return context?.getLocale()
}

fun Fragment.unicodeWrap(text: String): String {
    return BidiFormatter.getInstance(getLocale()).unicodeWrap(text)
}

fun Context.unicodeWrap(text: String): String {
    return BidiFormatter.getInstance(getLocale()).unicodeWrap(text)
}

/**
 * From API 24 the first entry of the configured locale list is used; older versions use the single
 * deprecated locale field.
 */
fun Context.getLocale(): Locale {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        resources.configuration.locales.get(0)
    } else {
        @Suppress("DEPRECATION")
        resources.configuration.locale
    }
}

/**
 * Shows one image. Both branches build the same viewer; they differ only in whether the callback
 * is set on PopupInfo.
 */
fun showImagePreview(context: Context, url: String, view: ImageView? = null, xPopupCallback: XPopupCallback? = null) {
    if (xPopupCallback != null) {
        val popupInfo = PopupInfo().apply { this.xPopupCallback = xPopupCallback }
        val xPopupImageLoader = ImageLoaderManager.xPopupImageLoader
        ImageViewerPopupView(context).apply {
            // The viewer's url list may start null, so it is created before being reset to this
            // single url.
            if (urls == null) {
                urls = ArrayList<String>()
            }
            urls.clear()
            urls.add(url)
            setSrcView(view, 0)
            imageLoader = xPopupImageLoader
            this.popupInfo = popupInfo
        }.show()
    } else {
        val popupInfo = PopupInfo()
        val xPopupImageLoader = ImageLoaderManager.xPopupImageLoader
        ImageViewerPopupView(context).apply {
            if (urls == null) {
                urls = ArrayList<String>()
            }
            urls.clear()
            urls.add(url)
            setSrcView(view, 0)
            imageLoader = xPopupImageLoader
            this.popupInfo = popupInfo
        }.show()
    }
}

/**
 * Shows a list of images opened at index, with no wrap-around past the last image. As above, the
 * branches differ only in the callback.
 */
fun showImagePreview(context: Context, index: Int, urls: List<String>, view: ImageView? = null, xPopupCallback: XPopupCallback? = null) {
    if(xPopupCallback != null){
        val popupInfo = PopupInfo().apply { this.xPopupCallback = xPopupCallback }
        val xPopupImageLoader = ImageLoaderManager.xPopupImageLoader
        ImageViewerPopupView(context).apply {
            setSrcView(view, index)
            this.urls = urls
            isInfinite = false
            isShowPlaceholder = true
            placeholderColor = -0x1 // 图片加载中的占位背景色
            placeholderStrokeColor = -0x1 // 图片加载中的占位图的描边颜色
            placeholderRadius = -0x1 // 图片加载中的占位图为圆角正方形，设置圆角度数
            isShowSaveBtn = true // 是否显示保存按钮
            bgColor = Color.rgb(32, 36, 46) // 弹窗背景颜色
            srcViewUpdateListener = null // 设置dismiss时srcView更新监听器
            imageLoader = xPopupImageLoader //设置自定义图片加载器
            longPressListener = null // 长按图片弹窗的回调
            this.popupInfo = popupInfo
        }.show()
    }else{
        val popupInfo = PopupInfo()
        val xPopupImageLoader = ImageLoaderManager.xPopupImageLoader
        ImageViewerPopupView(context).apply {
            setSrcView(view, index)
            this.urls = urls
            isInfinite = false
            isShowPlaceholder = true
            placeholderColor = -0x1 // 图片加载中的占位背景色
            placeholderStrokeColor = -0x1 // 图片加载中的占位图的描边颜色
            placeholderRadius = -0x1 // 图片加载中的占位图为圆角正方形，设置圆角度数
            isShowSaveBtn = true // 是否显示保存按钮
            bgColor = Color.rgb(32, 36, 46) // 弹窗背景颜色
            srcViewUpdateListener = null // 设置dismiss时srcView更新监听器
            imageLoader = xPopupImageLoader //设置自定义图片加载器
            longPressListener = null // 长按图片弹窗的回调
            this.popupInfo = popupInfo
        }.show()
    }
}


/**
 * Finds the file type from the link, then retries with the query parameters removed. If neither
 * gives a type, the cached or remote url opens in the browser.
 */
fun Fragment.openEnclosure(
    link: String,
    title: String,
    feedName: String,
    imageUrl: String?,
) {
    (MediaFileUtil.getFileType(link) ?: MediaFileUtil.getFileType(
        MediaFileUtil.removeParams(
            link
        )
    ))?.let { enclosureType ->
        var handled = false
        // Resolves to the local cached copy when one exists, so playback and preview use the
        // downloaded file.
        val path = LocalFileCacheManager.getDownLoadUrl(requireContext(), link)
        // Audio and video play in-app only when that preference is on. Otherwise, and for other
        // types, control falls through below.
        if (PrefUtils.shouldLoadVideoInside(this.activity!!)) {
            if (MediaFileUtil.isAudioFileType(enclosureType.fileType)) {
                showAudioPreview(activity!!, path, title, enclosureType.mimeType, feedName, imageUrl?:"")
                handled = true
            } else if (MediaFileUtil.isVideoFileType(enclosureType.fileType)) {
                showVideoPreview(activity!!, path, title, imageUrl)
                handled = true
            }
        }
        if (!handled) {
            //点击打开第三方软件
            if (MediaFileUtil.isImageFileType(enclosureType.fileType)) {
                showImagePreview(
                    requireContext(),
                    path
                )
            } else {
                IntentUtils.startActivityByUrl(
                    activity!!,
                    path,
                    title,
                    enclosureType.mimeType
                )
            }
        }
    } ?: openLinkInBrowser(requireContext(), LocalFileCacheManager.getDownLoadUrl(requireContext(), link))
}

/**
 * Plays one audio url through StarrySky. playerControl!! throws if the player has not been set up.
 */
fun showAudioPreview(activityMain: Activity, url: String, title: String, mimeType: String, feedName: String, imageUrl: String = "") {
    Timber.d("audio clicked id:%s", url)

    val info = SongInfo(title, url, title, null, imageUrl, 0,false, null)
    StarrySky.playerControl!!.let {
        // Register the song with the provider if it is not known yet, then play it
        val provider = it.provider
        val songSources = provider.songSources

        // A song id is added to the provider only once, so repeated clicks do not add duplicates
        // to the shuffle list.
        if (!songSources.containsKey(info.songId)) {
            songSources[info.songId] = info
            provider.updateShuffleSongList()
        }
        val playbackManager = it.playbackManager
        val interceptors = it.interceptors
        // The player-level and app-level interceptors are merged into the interceptor service
        // before playing. The player-level list is then cleared, so those interceptors apply to
        // this play only.
        val globalInterceptors: MutableList<Pair<StarrySkyInterceptor, String>> = ArrayList()
        globalInterceptors.addAll(interceptors)
        globalInterceptors.addAll(playbackManager.appInterceptors)
        val interceptorService = playbackManager.interceptorService
        interceptorService.interceptors.clear()
        interceptorService.interceptors.addAll(globalInterceptors)
        playbackManager.onPlayMusicImpl(info, true)
        it.interceptors.clear()

    }
    activityMain.makeToast("play $title")
}

fun showVideoPreview(activityMain: Activity, url: String, title: String = "", imageUrl: String? = null) {
    Timber.d("video clicked id:%s", url)
    GPVideoPlayerActivity.startActivity(activityMain, url, title, imageUrl)
}

/**
 * Opens the image viewer over every image in the text, starting at the clicked one.
 */
fun showImagePreview(context: Context, spanned: Spanned?, url: String, callback: XPopupCallback? = null) {
    Timber.d("image clicked id:$url")

    spanned?.let {
        it.getSpans(0, it.length, AsyncDrawableSpan::class.java)?.let { asyncDrawableSpans ->
            var index = 0
            // Images with an empty destination are dropped. The rest are sorted by position in the
            // text, so the index follows reading order. Example: images at offsets 10, 50 and 200
            // with the second clicked give index 1.
            val sortedList = asyncDrawableSpans.filter { it.drawable.destination.isNotEmpty() }.sortedBy {
                spanned.getSpanStart(it)
            }.mapIndexed { i, asyncDrawableSpan ->
                if (url == asyncDrawableSpan.drawable.destination) {
                    index = i
                }
                asyncDrawableSpan.drawable.destination
            }
            // If the clicked url matches no image, the index stays 0 and the viewer opens on the
            // first image.
            Timber.d("image preview size:%d\tindex:%d", sortedList.size, index)
            showImagePreview(context, index, sortedList, null, callback)
        }
    }
}
