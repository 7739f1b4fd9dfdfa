/*
 * Edits one FeedRule: arguments choose between inserting a prefilled new rule and loading a stored
 * one by id. Insert and save write through the view model, toast the title and id, then tell
 * RuleManager which feed's rules changed.
 */
package com.nononsenseapps.feeder.ui.rule

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.caltavia.odbo.mobile.ui.AbstractOdboSampleEditorDialog
import cn.caltavia.odbo.mobile.ui.EditorRecordHolder
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.model.ID_ALL_FEEDS
import com.nononsenseapps.feeder.processor.RuleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class FeedRuleEditorDialog : AbstractOdboSampleEditorDialog<FeedRule>() {

    /**
     * Created on first use and scoped to this dialog.
     */
    private val feedRuleViewModel : FeedRuleEditorViewModel by lazy {
        ViewModelProvider(this).get(FeedRuleEditorViewModel::class.java)
    }

    override fun onCreateEditorRecordHolder(): EditorRecordHolder<FeedRule>{
        return FeedRuleEditorHolder(lifecycleScope, requireContext(), feedRuleViewModel::loadSubscribeFeeds)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Zero selects insert mode, including when there are no arguments or the key is missing.
        var ruleId=0L
        val feedRule = FeedRule()
        arguments?.let {
            ruleId = it.getLong("feed_Item_rule_id", 0L)
            // Bundle.getLong returns 0 for a missing key, so feedId is then 0 rather than null.
            feedRule.feedId= it.getLong("feed_id")
            feedRule.adClick = it.getBoolean("ad_flag")
            it.getString("regContext")?.let {regStr->
                feedRule.title =regStr
                feedRule.ruleValue = regStr
            }
        }
        if (ruleId==0L){
            editorRecordHolder.writeValueInsert(feedRule)
        }else {
            lifecycleScope.launch {
                // Every value the flow emits while lifecycleScope is active rewrites the editor.
                feedRuleViewModel.feedRuleDao.findFeedRuleById(ruleId).flowOn(Dispatchers.Main).collect { feedRule ->  editorRecordHolder.writeValueEdit(feedRule) }
            }
        }
    }

    override fun insertNewItem(item: FeedRule) {
        feedRuleViewModel.insertItem(item)
        Toast.makeText(requireContext(), "新增规则" + item.title + " /t id:" + item.id, Toast.LENGTH_SHORT).show()
        // A null feedId means all feeds, so ID_ALL_FEEDS is reported; with no RuleManager instance
        // nothing is notified.
        RuleManager.INSTANCE?.feedRuleChanged(item.feedId ?: ID_ALL_FEEDS)
    }

    override fun saveCurrentItem(item: FeedRule) {
        feedRuleViewModel.updateItem(item)
        Toast.makeText(requireContext(), "规则保存" + item.title + "/t id:" + item.id, Toast.LENGTH_SHORT).show()
        RuleManager.INSTANCE?.feedRuleChanged(item.feedId ?: ID_ALL_FEEDS)
    }
}
