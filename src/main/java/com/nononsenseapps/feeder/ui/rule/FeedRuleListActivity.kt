/*
 * Feed rules are listed in a RecyclerView built in code, paged 20 at a time from the rule dao and
 * refreshed by observing the paged LiveData. Feed names are loaded once into a map on the IO
 * dispatcher before the list is observed, so rows can show the feed a rule belongs to. As the
 * rows' FeedRuleCallBack, the activity runs enable and delete on IO and then clears RuleManager's
 * cache, and it opens FeedRuleEditorDialog for editing.
 */
package com.nononsenseapps.feeder.ui.rule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.processor.RuleManager
import com.nononsenseapps.feeder.ui.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The rules of the feed in the extra feed_id (all rules without it): enable, edit, delete. */
class FeedRuleListActivity : AppCompatActivity(), FeedRuleCallBack {
    private val feedRuleDao by lazy { AppDatabase.getInstance(this).feedRuleDao() }
    /**
     * Maps feed id to display title and is read by getFeedName; it stays empty until the IO load
     * in onCreate fills it.
     */
    private val feedNames = mutableMapOf<Long, String>()
    val adapter = FeedRuleAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.title_system_feed_rule)
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
        // Any value not above 0, including the 0 that a missing extra reads as, selects every
        // rule.
        val feedId = intent.getLongExtra("feed_id", 0L)
        lifecycleScope.launch(Dispatchers.IO) {
            AppDatabase.getInstance(this@FeedRuleListActivity).feedDao().loadSubscribeFeeds()
                .forEach { feedNames[it.id] = it.displayTitle }
            // Switching to Main only after the names have loaded orders the two steps, and
            // LiveData.observe must be called on the main thread.
            withContext(Dispatchers.Main) {
                val rules = if (feedId > 0) feedRuleDao.listAllWithFeed(feedId) else feedRuleDao.listAll()
                // The observer follows the activity's lifecycle, so updates stop once it is
                // destroyed; each new PagedList replaces the adapter's list.
                LivePagedListBuilder(rules, 20).build().observe(this@FeedRuleListActivity) { adapter.submitList(it) }
            }
        }
    }

    override fun updateFeedAble(id: Long, able: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            feedRuleDao.updateFeedAble(id, able)
            // Cleared only after the write, and skipped when RuleManager.INSTANCE is null.
            RuleManager.INSTANCE?.clearCache()
        }
    }

    override fun navigateToFeedRuleFragment(feedRule: FeedRule) {
        // The editor receives only the rule id, under the key feed_Item_rule_id.
        FeedRuleEditorDialog().apply { arguments = bundleOf("feed_Item_rule_id" to feedRule.id) }
            .show(supportFragmentManager, "feedRuleEditorDialog")
    }

    override fun deleteFeedRule(id: Long) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Only the id is filled in on this FeedRule, so the delete goes by id alone.
            feedRuleDao.delete(FeedRule(id = id))
            RuleManager.INSTANCE?.clearCache()
        }
    }

    /**
     * Unknown ids, and any lookup made before the names load, give an empty string.
     */
    override fun getFeedName(feedId: Long) = feedNames[feedId] ?: ""

    @Suppress("DEPRECATION")
    class FeedRuleAdapter(private val callBack: FeedRuleCallBack) : PagedListAdapter<FeedRule, FeedRuleHolder>(
        object : DiffUtil.ItemCallback<FeedRule>() {
            override fun areItemsTheSame(oldItem: FeedRule, newItem: FeedRule) = oldItem.id == newItem.id
            /**
             * Only the listed fields count for content, so a change to any other field does not
             * rebind the row; a field newly shown in the row must also be added to fields.
             */
            override fun areContentsTheSame(oldItem: FeedRule, newItem: FeedRule) = fields(oldItem) == fields(newItem)
            fun fields(r: FeedRule) = listOf(r.title, r.feedId, r.adClick, r.able, r.style, r.actionType,
                r.actionFeedId, r.ruleValue, r.regexPattern, r.replaceValue)
        }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FeedRuleHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_feed_rule, parent, false), callBack)

        override fun onBindViewHolder(holder: FeedRuleHolder, position: Int) = holder.setFeedRule(getItem(position))
    }
}
