/*
 * Acts as the shared base for the feed screens: subclasses supply the layout, toolbar, speed-dial
 * button, nav host id and intent handling, and the base wires lifecycle work around them. On
 * creation it applies preference defaults and the theme, calls initFeedActivityView, seeds fixed
 * negative-id system feeds on the IO dispatcher, and may show a one-time welcome dialog before
 * handling the intent. Periodic sync is scheduled two seconds after creation, and a listener
 * registered with EventBusUtils keeps the speed-dial button's visibility in step with requests.
 * The inner listener turns drawer actions into IO coroutines in lifecycleScope, so pending work is
 * cancelled when the activity is destroyed.
 */
package com.nononsenseapps.feeder.ui

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Xml
import android.view.GestureDetector
import android.view.InflateException
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import com.google.android.material.appbar.AppBarLayout
import com.leinardi.android.speeddial.AdvSpeedDialView
import com.leinardi.android.speeddial.MenuState
import com.leinardi.android.speeddial.MenuXmlParser
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.room.mustExist
import com.nononsenseapps.feeder.glide.GlideCacheUtil
import com.nononsenseapps.feeder.model.FeedListViewModel
import com.nononsenseapps.feeder.model.getFeedListViewModel
import com.nononsenseapps.feeder.ui.base.CoroutineScopedActivity
import com.nononsenseapps.feeder.ui.home.FeedsAdapter
import com.nononsenseapps.feeder.ui.home.OnNavigationItemClickListener
import com.nononsenseapps.feeder.ui.rule.FeedRuleListActivity
import com.nononsenseapps.feeder.util.EventBusUtils
import com.nononsenseapps.feeder.util.MediaFileUtil
import com.nononsenseapps.feeder.util.PrefUtils
import com.nononsenseapps.feeder.worker.configurePeriodicSync
import com.nononsenseapps.feeder.worker.isOkToSyncAutomatically
import com.nononsenseapps.feeder.worker.requestFeedSync
import java.net.URL
import java.util.Random
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParserException
import timber.log.Timber
import java.io.IOException

abstract class AbstractFeedActivity : CoroutineScopedActivity() {

    lateinit var navAdapter: FeedsAdapter
    /**
     * When non-null, this detector takes over all activity-level touch handling in onTouchEvent;
     * null leaves the default behaviour.
     */
    var gestureDetector: GestureDetector? = null
    /**
     * Holds whether the window is currently in full-screen mode; only changeFullScreen flips it,
     * after updating the window flags.
     */
    var fullScreen = false
    var mBackKeyDownTime: Long = 0
    /**
     * Resolved on first read from the view id that navHostFragment returns, so the first read must
     * come after the layout holding that view is set, or the lookup fails.
     */
    val navController: NavController by lazy {
        findNavController(navHostFragment())
    }


    /**
     * setFlags(flags, mask) changes only the bits in the mask, so each branch sets one of the two
     * flags and clears the other. For example, when fullScreen is true, FORCE_NOT_FULLSCREEN is
     * set, FULLSCREEN is cleared, and the field becomes false.
     */
    fun changeFullScreen() {
        if (fullScreen) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN or WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
        }
        fullScreen = !fullScreen
    }


    /**
     * Created lazily on first use through getFeedListViewModel, so it is not touched until a
     * subclass or listener needs it.
     */
    val feedListViewModel: FeedListViewModel by lazy {
        getFeedListViewModel()
    }

    init {
        // launchWhenCreated defers this block until onCreate has run, so applicationContext and
        // the handler are usable by then.
        lifecycleScope.launchWhenCreated {
            // Configure periodic sync after a short delay
            getHandler().postDelayed(
                {
                    // The two-second postDelayed keeps periodic sync configuration off the startup
                    // path; it runs once per activity creation.
                    configurePeriodicSync(applicationContext)
                },
                2000L
            )

            // repeatOnLifecycle starts the block each time the activity reaches STARTED and
            // cancels it when it drops below that state. It suspends until the lifecycle is
            // destroyed, so nothing after it in this coroutine runs earlier.
            lifecycle.repeatOnLifecycle(
                state = Lifecycle.State.STARTED,
                block = AbstractFeedActivityClosure1x2(this@AbstractFeedActivity)
            )


        }

        // The visibility check stops show or hide from being called when the button is already in
        // the requested state.
        EventBusUtils.addCurrentlyFabShowStateChangeListener(this) { shown ->

            if ((fab.visibility == View.VISIBLE) != shown) {
                if (shown) {
                    fab.show(null)
                } else {
                    fab.hide(null)
                }
            }
        }


    }

    /**
     * Called from onCreate after the theme is set and before the system feeds are seeded;
     * subclasses set up their views here.
     */
    abstract fun initFeedActivityView()


    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before any content view is set, which is why this
        // comes before super.onCreate and initFeedActivityView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Set default values when app launches
        PreferenceManager.setDefaultValues(this, R.xml.settings, false)
        // With readAgain false above, the XML defaults are written only when they have not been
        // applied before, so user choices survive restarts.
        AppCompatDelegate.setDefaultNightMode(getSettingsViewModel().themePreference)
        initFeedActivityView()
        /*加入系统默认的Feeds各种系统订阅 */
        lifecycleScope.launch(IO) {
            // Each system feed is inserted only when its id is missing, so running onCreate again
            // does not duplicate rows.
            val isExists = getFeedDao().isExitsFeed(-6)
            if(!isExists){
                getFeedDao().mustExist(
                    Feed(-6L, getString(R.string.feed_memo), getString(R.string.feed_memo),URL("http://localhost/MEMO_FEED_ID")))
            }

                /*加入备份Feeds*/
                val backup_exists = getFeedDao().isExitsFeed(-999L)
                if(!backup_exists){
                    getFeedDao().mustExist(
                        Feed(-999L, getString(R.string.feed_backup), getString(R.string.feed_backup),URL("http://localhost/BACKUP_FEED_ID")))
                }


                // The id -3 alone serves as the marker for the whole group: the feeds -1 to -5 are
                // inserted together only when -3 is absent, and are never checked one by one.
                val isExitsSystemFeed = getFeedDao().isExitsFeed(-3L)
                if(!isExitsSystemFeed){
                    getFeedDao().mustExist(
                        Feed(-1, getString(R.string.title_activity_favorite), getString(R.string.title_activity_favorite),URL("http://localhost/FAVORITE_FEED_ID"))
                    )
                    getFeedDao().mustExist(
                        Feed(-2,
                            getString(R.string.title_system_feed_rule),
                            getString(R.string.title_system_feed_rule),URL(
                                "http://localhost/RULE_FEED_ID"))
                    )
                    getFeedDao().mustExist(
                        Feed(-3,
                            getString(R.string.title_system_feed_hot),
                            getString(R.string.title_system_feed_hot),URL(
                                "http://localhost/HOT_FEED_ID"))
                    )
                    getFeedDao().mustExist(
                        Feed(-4,
                            getString(R.string.title_system_feed_recycle),
                            getString(R.string.title_system_feed_recycle),URL(
                                "http://localhost/RECYCLE_FEED_ID"))
                    )

                    getFeedDao().mustExist(
                        Feed(-5,
                            getString(R.string.title_system_feed_store),
                            getString(R.string.title_system_feed_store),URL(
                                "http://localhost/STORE_FEED_ID"))
                    )
                }

        }

        //只要修改了就刷新
        getSettingsViewModel().liveThemePreference.observe(this) { theme ->
            delegate.localNightMode = theme
        }

        // 显示欢迎对话框
        if (!PrefUtils.isWelcomeDone(this)) {
            // The positive button labelled cancel only dismisses the dialog. The negative button
            // labelled enter opens FeedNavigationActivity with a link extra that points to a
            // sample OPML file.
            val dialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_feed_demo_title))
                .setMessage(getString(R.string.dialog_feed_demo))
                .setPositiveButton(getString(R.string.action_cancel)) { dialog: DialogInterface, id: Int ->
                    // User cancelled the dialog
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.action_enter)) { dialog: DialogInterface, id: Int ->
                    val intent = Intent(this, FeedNavigationActivity::class.java)
                    intent.putExtra(
                        "link",
                        "https://sample-feeds.example/feeder/opml/sample.opml"
                    )
                    startActivity(intent)
                    dialog.dismiss()
                }

            dialog.show()
            // The welcome flag is stored right after show(), not from a button, so the dialog
            // appears at most once whatever the user chooses.
            PrefUtils.markWelcomeDone(this)
        }

        // Runs on every creation, and onNewIntent calls it again for later intents.
        this.handleSettingIntent()
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent replaces the stored intent, so handleSettingIntent reads this new one through
        // getIntent instead of the one that started the activity.
        intent?.also { setIntent(it) }
        this.handleSettingIntent()
    }

    abstract fun handleSettingIntent()



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true with no inflated items lets the framework treat the menu as shown, even
        // though this base class adds nothing to it.
        return true
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When a detector is set, its result is returned as is, and super.onTouchEvent is skipped
        // even for events the detector does not consume.
        if (gestureDetector != null) {
            return gestureDetector!!.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    abstract fun navHostFragment(): Int


    abstract fun navigateToFeedRuleFragment(
        feedId: Long? = 0L,
        regContext: String? = null,
        adFlag: Boolean? = null
    )

    /**
     * Opens the rule list for one feed; the id goes under the "feed_id" extra.
     */
    fun showFeedRuleActivity(feedId: Long) {
        val intent = Intent(this, FeedRuleListActivity::class.java)
        intent.putExtra("feed_id", feedId)
        startActivity(intent)
    }

    /**
     * Requests a sync if syncing on resume is enabled and automatic syncing is allowed now
     */
    fun syncFeedsMaybe() {
        // Two gates apply: the sync-on-resume preference first, then the automatic-sync
        // conditions. The sync is requested only when both pass.
        if (!PrefUtils.shouldSyncOnResume(applicationContext)) {
            return
        }
        if (
            isOkToSyncAutomatically(applicationContext)
        ) {
            // Immediate sync
            requestFeedSync(applicationContext, autoConnect = true, userInitiated = false)
        }
    }


    abstract val toolBar: Toolbar

    abstract fun openNavDrawer()

    fun clearImageCacheIfLowMemory() {
        val availableMemory = getAvailableMemory()
        // lowMemory is the system's flag set in getMemoryInfo; only the in-memory image cache is
        // cleared, and the sizes are logged first.
        if (availableMemory.lowMemory) {
            Timber.d(
                "low memory.total:%s\t\tavail:%s",
                MediaFileUtil.getFormatSize(availableMemory.totalMem),
                MediaFileUtil.getFormatSize(availableMemory.availMem)
            )
            GlideCacheUtil.getInstance().clearImageMemoryCache(this)
        }
    }

    private fun getAvailableMemory(): ActivityManager.MemoryInfo {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getMemoryInfo fills the passed object in place, so a fresh MemoryInfo is built and
        // returned after being filled.
        return ActivityManager.MemoryInfo().also { memoryInfo ->
            activityManager.getMemoryInfo(memoryInfo)
        }
    }

    fun fixedToolbar() {
        val layoutParams = toolBar.layoutParams
        if (layoutParams is AppBarLayout.LayoutParams) {
            // Zero scroll flags pin the toolbar so it no longer scrolls off with content.
            layoutParams.scrollFlags = 0
        }
        // Assigning layoutParams back makes the view apply the changed flags. When the params are
        // not AppBarLayout params, the same unchanged object is set again.
        toolBar.layoutParams = layoutParams
    }

    fun hideableToolbar() {
        val layoutParams = toolBar.layoutParams
        if (layoutParams is AppBarLayout.LayoutParams) {
            // SCROLL lets the toolbar scroll off, ENTER_ALWAYS brings it back on any downward
            // scroll, and SNAP settles it fully shown or fully hidden.
            layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        }
        toolBar.layoutParams = layoutParams
    }

    fun initFab(@DrawableRes iconRes: Int, fabClickListener: FabClickListener) {
        fab.setImageResource(iconRes)
        // Removes any action items from an earlier setup, leaving a plain button with just the
        // icon and listener.
        fab.clearActionItems()
        this.fabClickListener = fabClickListener
    }

    /**
     * hotCount sets how many of the first menu items become hot buttons shown without labels; the
     * remaining items get labels.
     */
    fun initFab(
        @DrawableRes iconRes: Int,
        @StringRes labelRes: Int,
        @MenuRes menuRes: Int,
        hotCount: Int = 1,//默认为1
        fabClickListener: FabClickListener
    ) {
        fab.setImageResource(iconRes)
        fab.setLabel(labelRes)
        fab.setHotCount(hotCount)
        fab.clearActionItems()
        val context = fab.context
        val parser = MenuXmlParser(context)
        try {
            context.resources.getLayout(menuRes).use { layout ->
                parser.rootMenu = MenuState()
                parser.parseMenu(layout, Xml.asAttributeSet(layout), parser.rootMenu)
            }
        } catch (e: XmlPullParserException) {
            // Both parse and read failures are rethrown as InflateException with the original
            // cause, so callers see one exception type for a bad menu resource.
            throw InflateException("Error inflating menu XML", e)
        } catch (e: IOException) {
            throw InflateException("Error inflating menu XML", e)
        }

        // Groups are flattened into their items
        val menuItems = ArrayList<MenuState>()
        val rootMenu = parser.rootMenu
        // Groups are flattened one level. For example, a root holding group A with items a1 and
        // a2, plus a single item b, yields [a1, a2, b]; a group with no children is added as an
        // item itself.
        for (group in rootMenu.groupItems) {
            if (group.groupItems.size > 0) {
                menuItems.addAll(group.groupItems)
            } else {
                menuItems.add(group)
            }
        }

        val count = menuItems.size
        if (count != 0) {
            Timber.d("inflate menu count:%d", count)
            for (i in 0 until count) {
                val menuItem = menuItems[i]
                Timber.d("inflate menu id:%d \t title:%s,\t iconResId:%d", menuItem.itemId, menuItem.title, menuItem.itemIconResId)

                // Random mode draws each channel from 0 to 255 and adds 50 to values under 50, so
                // every channel ends in 50..255. For example, r = 5 becomes 55, written "37", and
                // g = 200 is "C8".
                val defaultBackGroundColor = if (fab.isSpeedDialFabBackgroundColorRandom) {
                    val random = Random()
                    var r = random.nextInt(256)
                    r = if (r < 50) r + 50 else r
                    var strR = Integer.toHexString(r).toUpperCase()

                    var g = random.nextInt(256)
                    g = if (g < 50) g + 50 else g
                    var strG = Integer.toHexString(g).toUpperCase()

                    var b = random.nextInt(256)
                    b = if (b < 50) b + 50 else b
                    var strB = Integer.toHexString(b).toUpperCase()
                    if (strR.length == 1) {
                        strR = "0$strR"
                    }
                    if (strG.length == 1) {
                        strG = "0$strG"
                    }
                    if (strB.length == 1) {
                        strB = "0$strB"
                    }
                    Color.parseColor("#$strR$strG$strB")
                } else {
                    fab.speedDialDefaultBackgroudColor
                }

                //前hotCount个是用于显示的Hot按钮，其他是放在SpeedDialView下面的按钮
                val actionItem = if (i >= fab.hotCount) {
                    SpeedDialActionItem.Builder(menuItem.itemId, menuItem.itemIconResId)
                        .setLabel(menuItem.title)
                        .setFabBackgroundColor(defaultBackGroundColor)
                        .create()
                } else {
                    SpeedDialActionItem.Builder(menuItem.itemId, menuItem.itemIconResId)
                        .setFabBackgroundColor(defaultBackGroundColor)
                        .setHot(true)
                        .create()
                }

                // A switch item using the speed-dial id is inserted just before the first non-hot
                // item. With hotCount 1 and three items, the order is item 0 (hot), switch, item
                // 1, item 2. When there are no more items than hotCount, no switch is added.
                if(i==fab.hotCount){


                    val fabMenuSwitch = SpeedDialActionItem.Builder(
                        R.id.sd_speed_dial_fab,
                        android.R.drawable.ic_menu_add
                    )
                        .setFabBackgroundColor(fab.speedDialDefaultBackgroudColor)
                        .setHot(true)
                        .create()

                    fab.addActionItem(fabMenuSwitch,fab.mFabWithLabelViews.size, true)
                }

                // Inserting at the current size of mFabWithLabelViews appends each item after
                // those already added, keeping menu order.
                fab.addActionItem(actionItem, fab.mFabWithLabelViews.size, true)
            }
        }

        // The listener is stored only after every item is added; a parse failure throws first, so
        // the old listener stays.
        this.fabClickListener = fabClickListener
    }


    abstract val fab: AdvSpeedDialView

    var fabClickListener: FabClickListener? = null

    /**
     * Basic navigation tasks
     */
    abstract inner class AbstractOnNavigationItemClickListener : OnNavigationItemClickListener {


        /**
         * Each action below runs its work as a coroutine in lifecycleScope on the IO dispatcher,
         * so the database work stays off the main thread and is cancelled if the activity is
         * destroyed.
         */
        override fun syncFeedWithTag(tag: String) {
            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerSyncFeedWithTagClosure(this@AbstractFeedActivity, tag),
                context = IO
            )
        }

        override fun syncFeedWithId(id: Long) {
            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerSyncFeedWithIdClosure(this@AbstractFeedActivity, id),
                context = IO
            )
        }

        override fun toggleFeedWithTagReadable(tag: String, enabled: Boolean) {
            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerToggleFeedWithTagReadableClosure(this@AbstractFeedActivity, tag, enabled),
                context = IO
            )
        }


        override fun toggleFeedReadable(feedId: Long, enabled: Boolean) {
            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerToggleFeedReadableClosure(feedId, this@AbstractFeedActivity, enabled),
                context = IO
            )
        }

        override fun readAllWithFeedTag(tag: String) {


            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerReadAllWithFeedTagClosure(this@AbstractFeedActivity, tag),
                context = IO
            )
        }

        override fun markFeedAttentionLevel(feedId: Long, attentionLevel: Int) {
            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerMarkFeedAttentionLevelClosure(this@AbstractFeedActivity, feedId, attentionLevel),
                context = IO
            )
        }
        override fun markFeedRuleAble(feedId: Long, ruleAble: Boolean) {
            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerMarkFeedRuleAbleClosure(this@AbstractFeedActivity, feedId, ruleAble),
                context = IO
            )
        }
        override fun moveFeedToFeed(feedId: Long, targetFeedId: Long) {
            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerMoveFeedToFeedClosure(this@AbstractFeedActivity, feedId, targetFeedId),
                context = IO
            )
        }


        override fun markAddFeedRule(feedId: Long) {
            // Unlike the other actions, this navigates at once on the caller's thread without
            // launching a coroutine, leaving regContext and adFlag at their defaults.
            navigateToFeedRuleFragment(feedId)
        }

        override fun makeFeedAsRead(feedId: Long) {

            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerMakeFeedAsReadClosure(this@AbstractFeedActivity, feedId),
                context = IO
            )
        }

        /**
         * The feed id is passed to the launched block, and the call returns before that work
         * finishes.
         */
        override fun deleteFeed(feedId: Long) {
            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerDeleteFeedClosure(this@AbstractFeedActivity, feedId),
                context = IO
            )
        }

        override fun deleteFeedsInTag(tag: String) {
            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerDeleteFeedsInTagClosure(this@AbstractFeedActivity, tag),
                context = IO
            )
        }

        /**
         * Like the other actions, this returns right after launching; the caller gets no result or
         * completion signal.
         */
        override fun clearFeedItem(feedId: Long) {
            lifecycleScope.launch(
                block = AbstractFeedActivityAbstractOnNavigationItemClickListenerClearFeedItemClosure(feedId, this@AbstractFeedActivity),
                context = IO
            )

        }

    }
}
