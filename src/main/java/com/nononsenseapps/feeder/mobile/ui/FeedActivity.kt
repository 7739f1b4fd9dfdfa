/*
 * Hosts the mobile feed screens inside a navigation drawer layout. initFeedActivityView inflates
 * the layout, binds the toolbar, drawer list and speed-dial button, and ties them to the
 * navController and navAdapter of the base activity. Drawer clicks and feed deletions become
 * navigations to the feed fragment with feed arguments, while button gestures go to whatever
 * fabClickListener is currently set. A destination listener keeps drawer lock, button visibility
 * and toolbar mode in step with the screen shown. Back presses pass through the drawer, a
 * two-press exit on the feed list and the web reader's history before the default handling.
 */
package com.nononsenseapps.feeder.mobile.ui

import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.leinardi.android.speeddial.AdvSpeedDialView
import com.leinardi.android.speeddial.DragDoubleTouchViewAdapter
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.model.ID_ALL_FEEDS
import com.nononsenseapps.feeder.mobile.ui.feed.FeedFragment
import com.nononsenseapps.feeder.ui.AbstractFeedActivity
import com.nononsenseapps.feeder.ui.home.FeedsAdapter
import com.nononsenseapps.feeder.ui.reader.webview.ReaderWebViewFragment
import com.nononsenseapps.feeder.util.PrefUtils
import kotlinx.coroutines.launch
import timber.log.Timber

class FeedActivity : AbstractFeedActivity() {
    /**
     * These views are assigned in initFeedActivityView, so reading them, or the fab and toolBar
     * getters, before it runs throws.
     */
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navDrawerList: RecyclerView
    private lateinit var fabButton: AdvSpeedDialView
    private lateinit var toolbar: MaterialToolbar
    override val fab: AdvSpeedDialView
        get() = fabButton

    override val toolBar: Toolbar
        get() = toolbar

    /**
     * Only the network-usage management action opens settings; any other action, or a null intent,
     * leaves navigation unchanged.
     */
    override fun handleSettingIntent() {
        if (intent?.action == Intent.ACTION_MANAGE_NETWORK_USAGE) {
            navController.navigate(R.id.settingsFragment)
        }
    }

    override fun initFeedActivityView() {
        // The layout must be set before the findViewById calls below, which search it.
        setContentView(R.layout.activity_navigation)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        drawerLayout = findViewById(R.id.drawer_layout)
        navDrawerList = findViewById(R.id.navdrawer_list)
        fabButton = findViewById(R.id.fab)

        val drawerToggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(drawerToggle)
        // syncState makes the toggle's icon match the drawer's current open or closed state.
        drawerToggle.syncState()

        // Setup drawer
        navDrawerList.setHasFixedSize(true)
        navDrawerList.layoutManager = LinearLayoutManager(this)
        // navAdapter belongs to the base class, so the adapter built here is the one that class
        // works with.
        navAdapter = FeedsAdapter(object : AbstractOnNavigationItemClickListener() {
            override fun onNavigationItemClick(id: Long, title: String?, url: String?, tag: String?) {
                drawerLayout.closeDrawer(GravityCompat.START)
                // The pop action carries the clicked entry's id, title, link and tag to the feed
                // fragment.
                navController.navigate(
                    R.id.action_feedFragment_pop, bundleOf(
                        "feed_id" to id,
                        "title" to title,
                        "link" to url,
                        "tag" to tag
                    )
                )
            }

            override fun deleteFeed(id: Long) {
                // Only when the feed list is showing the very feed being deleted does it first
                // switch to all feeds; otherwise the delete proceeds without navigating.
                if (navController.currentDestination?.id == R.id.feedFragment &&
                    PrefUtils.getLastOpenFeedId(this@FeedActivity) == id
                ) {
                    navController.navigate(
                        R.id.action_feedFragment_pop, bundleOf(
                            "feed_id" to ID_ALL_FEEDS
                        )
                    )
                }
                super.deleteFeed(id)
            }

            override fun deleteFeedsInTag(tag: String) {
                // Unlike deleteFeed, this navigates to all feeds after the deletion, whatever
                // screen or feed is showing.
                super.deleteFeedsInTag(tag)
                navController.navigate(
                    R.id.action_feedFragment_pop, bundleOf(
                        "feed_id" to ID_ALL_FEEDS
                    )
                )
            }

            override fun showFeedRule(id: Long) {
                showFeedRuleActivity(id)
            }
        })
        navDrawerList.adapter = navAdapter
        val navGraph = navController.graph

        // The drawer is the openable layout for top-level destinations, and the fallback returns
        // false so an up press the graph cannot handle is reported as unhandled.
        val appBarConfiguration = AppBarConfiguration.Builder(navGraph)
            .setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()
        toolbar.setupWithNavController(navController, appBarConfiguration)
        // Each gesture forwards to fabClickListener, which may be null, in which case the gesture
        // does nothing.
        fabButton.setClickCallback {
            fabClickListener?.fabOnClickListener()
        }
        fabButton.setDoubleClickCallback {
            fabClickListener?.fabOnDoubleClickListener()
        }
        fabButton.setLongClickCallback {
            fabClickListener?.fabOnLongClickListener()
        }
        fabButton.setOnActionSelectedListener {
            fabClickListener?.onActionSelected(it)
            false
        }
        fabButton.setHalfHoveringStateChangeCallback(object :
            DragDoubleTouchViewAdapter.HalfHoveringStateChangeCallback {
            override fun isHalfHoveringAble(): Boolean {
                // Half hovering is only allowed while the speed dial is closed.
                return !fabButton.mInstanceState.mIsOpen
            }

            override fun isHalfHoveringExpend(): Boolean {
                return fabButton.isHalfHoveringExpend
            }

            override fun onHalfHoveringStateChangeStart(halfHoveringExpend: Boolean) {
                Timber.d("onHalfHoveringStateChangeStart...")
                if (fabButton.mInstanceState.mIsOpen)
                    return
                // Animation runs only on a real change of state, so repeated calls with the same
                // value do nothing.
                if (fabButton.isHalfHoveringExpend != halfHoveringExpend) {
                    fabButton.isHalfHoveringExpend = halfHoveringExpend
                    if (halfHoveringExpend) {
                        //展开时
                        var index = 0
                        // Only isHot items animate, and index counts just those, so the second
                        // argument runs 0, 25, 50 for the first, second and third hot items
                        // regardless of non-hot items between them.
                        fabButton.mFabWithLabelViews.forEach { fabWithLabelView ->
                            if (fabWithLabelView.speedDialActionItem.isHot) {
                                fabButton.showWithAnimationFabWithLabelView(
                                    fabWithLabelView,
                                    (25 * index++)
                                )
                            }
                        }
                    } else {
                        //收起时
                        var index = 0
                        // Hiding staggers the same hot items in the same list order.
                        fabButton.mFabWithLabelViews.forEach { fabWithLabelView ->
                            if (fabWithLabelView.speedDialActionItem.isHot) {
                                fabButton.hideWithAnimationFabWithLabelView(
                                    fabWithLabelView,
                                    (25 * index++)
                                )
                            }
                        }
                    }
                }
            }

            override fun onHalfHoveringStateChangeEnd(halfHoveringExpend: Boolean) {
                Timber.d("onHalfHoveringStateChangeEnd...")
            }
        })

        navController.addOnDestinationChangedListener { _, destination, _ ->
            Timber.d("call on Navigation change listener")
            // The drawer opens only on the feed list; every other destination locks it closed.
            if (destination.id == R.id.feedFragment) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
            when (destination.id) {
                R.id.feedFragment,
                R.id.readerFragment -> {
                    fabButton.show()
                }
                else -> {
                    // Outside the feed and reader screens the action items are cleared before
                    // hiding, so none remain when the button is shown again.
                    fabButton.clearActionItems()
                    fabButton.hide()
                }
            }
            // Reading screens and the feed list get a toolbar that can hide; all others a fixed
            // one.
            when (destination.id) {
                R.id.readerFragment,
                R.id.readerWebViewFragment,
                R.id.feedFragment,
                R.id.codeViewFragment -> hideableToolbar()
                else -> fixedToolbar()
            }
        }
    }

    /**
     * Each argument is put in the bundle only when non-null, so the dialog finds a key missing
     * rather than null.
     */
    override fun navigateToFeedRuleFragment(feedId: Long?, regContext: String?, adFlag: Boolean?) {
        navController.navigate(
            R.id.action_global_feedRuleEditorDialog,
            bundleOf().run {
                if (feedId != null) {
                    putLong("feed_id", feedId)
                }
                if (regContext != null) {
                    putString("regContext", regContext)
                }
                if (adFlag != null) {
                    putBoolean("ad_flag", adFlag)
                }
                this
            }
        )
    }

    override fun onBackPressed() {
        // Close the drawer first if it is open
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            var handled = false
            // The activity's primary navigation fragment is the nav host, and its child manager's
            // primary fragment is the screen on display.
            when (val fragment = supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment) {
                is FeedFragment -> {
                    // On the feed list a first press, or one over two seconds after the last
                    // recorded one, shows a toast, may clear the image cache and records the time.
                    // Presses at 0 s and 1.5 s exit; at 0 s and 3 s the second only repeats the
                    // toast.
                    if (System.currentTimeMillis() - mBackKeyDownTime > 2 * 1000L) {
                        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
                        clearImageCacheIfLowMemory()
                        mBackKeyDownTime = System.currentTimeMillis()
                        handled = true
                    }
                }
                is ReaderWebViewFragment -> handled = fragment.goBack()
            }
            // handled stays false for other screens, for a quick second press on the feed list,
            // and when the web reader's goBack returns false.
            if (!handled) {
                super.onBackPressed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // One second after every resume, syncFeedsMaybe from the base class runs on the
            // handler.
            handler.postDelayed({
                syncFeedsMaybe()
            }, 1000)
        }
    }

    /**
     * Gives the base class the id of the view holding the navigation host.
     */
    override fun navHostFragment(): Int {
        return R.id.nav_host_fragment
    }

    override fun openNavDrawer() {
        drawerLayout.openDrawer(GravityCompat.START)
    }
}
