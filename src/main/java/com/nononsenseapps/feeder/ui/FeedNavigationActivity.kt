/*
 * Shows a two-level navigator of feeds taken from OPML, which can be loaded from a URL, from a
 * picked local file, or from a "link" extra in the launching intent. Each change to the view
 * model's feed list rebuilds the navigator: the tags become the primary groups and the feeds
 * become the secondary rows. Tapping a row syncs that feed on the IO dispatcher behind the
 * inherited loading popup. The error handler passed to syncFeed and the block run on Main are
 * separate closure classes that get the activity as a constructor argument.
 */
package com.nononsenseapps.feeder.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.kunminx.linkage.LinkageRecyclerView
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryViewHolder
import com.kunminx.linkage.bean.BaseGroupedItem
import com.kunminx.linkage.bean.DefaultGroupedItem
import com.kunminx.linkage.defaults.DefaultLinkagePrimaryAdapterConfig
import com.kunminx.linkage.defaults.DefaultLinkageSecondaryAdapterConfig
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.nononsenseapps.feeder.ui.base.CoroutineScopedActivity
import com.nononsenseapps.feeder.util.PrefUtils
import com.nononsenseapps.feeder.util.getFeedParser
import com.nononsenseapps.feeder.worker.syncFeed
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedNavigationActivity : CoroutineScopedActivity() {
    private lateinit var feedNavigation: LinkageRecyclerView<DefaultGroupedItem.ItemInfo>
    /**
     * Lazily fetched from this activity's ViewModelProvider, so it outlives configuration changes
     * and the same instance is used by the observer, the menu actions and onActivityResult.
     */
    private val navigationViewModel by lazy {
        ViewModelProvider(this).get(FeedNavigationViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 102 matches the local-file picker started in onOptionsItemSelected. A
        // cancelled pick, or a result with no data URI, is ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                102 -> {
                    data?.let {
                        it.data?.let { uri ->
                            navigationViewModel.openWithLocal(uri)
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazy, so the same config object goes to every init call. Each bind sets the click listener
     * again, so a recycled holder always opens the item it now shows.
     */
    private val defaultLinkageSecondaryAdapterConfig by lazy {
        object : DefaultLinkageSecondaryAdapterConfig() {
            override fun onBindViewHolder(
                holder: LinkageSecondaryViewHolder?,
                item: BaseGroupedItem<DefaultGroupedItem.ItemInfo>?
            ) {
                super.onBindViewHolder(holder, item)
                holder?.itemView?.setOnClickListener {
                    viewSelectedFeed(item!!.info)
                }
            }
        }
    }
    private val defaultLinkagePrimaryAdapterConfig by lazy {
        DefaultLinkagePrimaryAdapterConfig()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_navigation)
        setSupportActionBar(findViewById(R.id.nav_toolbar))
        // AppCompatDelegate.setDefaultNightMode applies to the whole app, not only to this
        // activity.
        AppCompatDelegate.setDefaultNightMode(settingsViewModel.themePreference)
        feedNavigation = findViewById(R.id.feed_linkage_navigation)
        // Each emission rebuilds the whole item list and calls init again. Items are appended in
        // list order, and a group header is added only the first time its tag appears. For tags
        // [a, "", a] this gives header a, feed1, header "no tag", feed2, then feed3 after feed2.
        navigationViewModel.getFeedViewList().observe(this, Observer { list ->
            val initItems = ArrayList<DefaultGroupedItem>()
            val initGroups = ArrayList<String>()

            for (feed in list) {
                // An empty tag falls into the "no tag" group. A feed whose tag is literally "no
                // tag" lands in that same group.
                val notag = feed.tag.isEmpty() == true
                val tag = if (notag) "no tag" else feed.tag
                if (!initGroups.contains(tag)) {
                    initGroups.add(tag)
                    initItems.add(DefaultGroupedItem(true, tag))
                }
                initItems.add(
                    DefaultGroupedItem(
                        DefaultGroupedItem.ItemInfo(
                            feed.title,
                            tag,
                            feed.url.toString()
                        )
                    )
                )
            }
            feedNavigation.init(
                initItems,
                defaultLinkagePrimaryAdapterConfig,
                defaultLinkageSecondaryAdapterConfig
            )
        })
        // Registered after the observer, so a list produced by this sync is shown once it is
        // posted.
        intent?.let {
            it.getStringExtra("link")?.let { link ->
                navigationViewModel.syncFromNet(link)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.feed_navigation, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            R.id.action_open_opml_net -> {
                val popupInfo = PopupInfo()
                val url = PrefUtils.getFeedNavigationUrl(this)
                // Empty input is ignored. A non-empty URL is saved first, so the next time the
                // dialog opens it is filled in by the inputContent assignment below.
                val confirmListener = OnInputConfirmListener {
                    if (it.isNotEmpty()) {
                        PrefUtils.setFeedNavigationUrl(this@FeedNavigationActivity, it)
                        loadingPop.show()
                        navigationViewModel.syncFromNet(it)
                        loadingPop.dismiss()
                    }
                }
                val pop = InputConfirmPopupView(this, 0)
                pop.setTitleContent("打开在线OPML", "请输入URL地址。", "https://www.opml.cn/feed")
                pop.inputContent = url
                pop.setListener(confirmListener, null)
                pop.popupInfo = popupInfo
                pop.show()
                return true
            }
            R.id.action_open_opml_local -> {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.setType("*/*")
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("text/plain","text/xml" ,"text/opml", "*/*"))
                startActivityForResult(intent,102)
                return true
            }
            R.id.action_net_online -> {
                // Like the host-exclude branch, this falls through to the super call instead of
                // returning true.
                navigationViewModel.feedFilterWithNetConnectedCheck(1)
            }
            R.id.action_host_exclude -> {
                val popupInfo = PopupInfo()
                val confirmListener = OnInputConfirmListener {
                    // The entered text is passed on unchecked, including an empty string.
                    navigationViewModel.feedHostFilter(it)
                }
                val pop = InputConfirmPopupView(this, 0)
                pop.setTitleContent("主站排除", "输入要排除的站点名称", null)
                pop.inputContent = null
                pop.setListener(confirmListener, null)
                pop.popupInfo = popupInfo
                pop.show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * syncFeed runs on Dispatchers.IO with a parser built from this activity, using the URL stored
     * in item.content and a 5-minute minimum feed age. Only a non-null result switches to Main
     * with the second closure. Otherwise nothing here dismisses the loading popup shown above.
     */
    fun viewSelectedFeed(item: DefaultGroupedItem.ItemInfo){
        loadingPop.show()
        lifecycleScope.launch(Dispatchers.IO) {
            getFeedParser(this@FeedNavigationActivity).apply {
                syncFeed(this, URL(item.content), minFeedAgeMinutes = 5,
                    errorHandler = FeedNavigationActivityViewSelectedFeedClosure1x1(this@FeedNavigationActivity, item)
                )?.let { feed ->
                    withContext(
                        Dispatchers.Main,
                        FeedNavigationActivityViewSelectedFeedClosure1x2x1(feed, this@FeedNavigationActivity)
                    )
                }
            }
        }
    }
}
