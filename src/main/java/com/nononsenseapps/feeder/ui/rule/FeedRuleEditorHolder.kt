/*
 * Drives an editor form for a single FeedRule. getEditorViewPanel inflates the layout, wires every
 * spinner so a change marks the editor dirty, and loads the feed list on an IO coroutine before
 * passing it to a main-thread block. refresh copies a rule into the widgets and locks fields by
 * editAble() and the adClick flag. createValue reads the widgets back into the current item or a
 * fresh one. The views are lateinit, so getEditorViewPanel must run before refresh, createValue or
 * updateUiVisibleCheck.
 */
package com.nononsenseapps.feeder.ui.rule

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import cn.caltavia.odbo.mobile.ui.AbstractEditorRecordHolder
import cn.caltavia.odbo.mobile.ui.adapter.SampleEntityAdapter

import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.util.FeedExtensions
import com.nononsenseapps.feeder.ui.R

import java.util.Properties

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * listFeed is invoked on a Dispatchers.IO thread, not the main thread, so it may block.
 */
class FeedRuleEditorHolder(
    val coroutineScope: CoroutineScope, val context: Context, val listFeed: () -> List<Feed>
) : AbstractEditorRecordHolder<FeedRule>() {

    private lateinit var feedSelected: Spinner

    private lateinit var feedRuleTitle: EditText
    private lateinit var feedRuleDeleteRule: CheckBox

    private lateinit var feedRuleContent: EditText
    private lateinit var feedRuleValueRegexPattern: CheckBox

    private lateinit var feedRuleAction: Spinner

    private lateinit var feedRuleSource: Spinner

    private lateinit var feedRuleActionMoveFeed: Spinner

    private lateinit var feedRuleReplaceContent: EditText

    private lateinit var feedRuleAble: CheckBox

    /**
     * Built on first access, which happens in getEditorViewPanel when it is attached to
     * feedSelected; refresh later asks it for positions.
     */
    val feedAdapter: SampleEntityAdapter<Feed> by lazy {
        FeedRuleEditorHolderFeedAdapterClosure2x1(context)
    }

    override fun getEditorViewPanel(
        inflater: LayoutInflater, container: ViewGroup
    ): View {
        val feedForm = inflater.inflate(R.layout.edit_feed_rule, container, false)
        feedSelected = feedForm.findViewById<Spinner>(R.id.feed_selected).apply {
            // Both callbacks mark the editor dirty, so clearing the selection counts as an edit
            // too.
            this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    setDirty(true)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    setDirty(true)
                }
            }
        }
        feedRuleTitle = feedForm.findViewById(R.id.feed_rule_title)
        // Only an editor action from the keyboard reaches this listener, and returning true
        // consumes that action.
        feedRuleTitle.setOnEditorActionListener { textView: TextView, actionId: Int, keyEvent: KeyEvent? ->
            setDirty(true)
            true
        }

        feedRuleDeleteRule = feedForm.findViewById(R.id.feed_rule_ad_rule)
        // Disabled on creation and never re-enabled in this holder; refresh only sets its checked
        // state.
        feedRuleDeleteRule.isEnabled = false

        feedRuleContent = feedForm.findViewById(R.id.feed_rule_content)
        feedSelected.adapter = feedAdapter
        feedRuleAble = feedForm.findViewById(R.id.feed_rule_able)

        feedRuleAction = feedForm.findViewById<Spinner>(R.id.feed_rule_action).apply {
            // Items are Pairs keyed by the dictionary keys; createValue and updateUiVisibleCheck
            // read the key back from Pair.first.
            this.adapter = FeedRuleEditorHolderGetEditorViewPanelClosure3(context, FeedExtensions.feedRuleActionDictionary)
            this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    setDirty(true)
                    // A new action immediately switches which of the move-feed and replace-content
                    // layouts is shown.
                    updateUiVisibleCheck()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    setDirty(true)
                    updateUiVisibleCheck()
                }
            }
        }

        this.feedRuleSource = feedForm.findViewById<Spinner>(R.id.feed_rule_source).apply {
            this.adapter = FeedRuleEditorHolderGetEditorViewPanelClosure5(context, FeedExtensions.feedRuleSourceDictionary)
            this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    setDirty(true)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    setDirty(true)
                }
            }
        }
        this.feedRuleActionMoveFeed =
            feedForm.findViewById<Spinner>(R.id.feed_rule_action_move_feed).apply {
                this.adapter = FeedRuleEditorHolderGetEditorViewPanelClosure7(context, FeedExtensions.systemFeedDictionary)
                this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?, view: View?, position: Int, id: Long
                    ) {
                        setDirty(true)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        setDirty(true)
                    }
                }
            }
        this.feedRuleReplaceContent = feedForm.findViewById(R.id.feed_rule_replace_content)
        this.feedRuleReplaceContentLayout = feedForm.findViewById(R.id.feed_rule_replace_content_layout)
        this.feedRuleActionMoveFeedLayout = feedForm.findViewById(R.id.feed_rule_action_move_feed_layout)
        this.feedRuleValueRegexPattern = feedForm.findViewById(R.id.feed_rule_value_regex_pattern)
        // Load the feeds off the main thread, then hand them to the UI on the main thread
        coroutineScope.launch(Dispatchers.IO) {
            val feedList = listFeed.invoke()
            // The closure is the block run on the main thread with this holder and the loaded
            // list; the spinner is already attached to feedAdapter at this point.
            withContext(
                Dispatchers.Main,
                FeedRuleEditorHolderGetEditorViewPanelClosure9x1(this@FeedRuleEditorHolder, feedList)
            )
        }
        return feedForm
    }

    /**
     * Declared here but assigned in getEditorViewPanel; updateUiVisibleCheck toggles their
     * visibility.
     */
    private lateinit var feedRuleReplaceContentLayout: View
    private lateinit var feedRuleActionMoveFeedLayout: View

    override fun createNewItem(properties: Properties?): FeedRule {
        return FeedRule()
    }

    override fun createValue(): FeedRule {
        // Reuses currentItem when present, so saving mutates that instance rather than copying it.
        val newValue = currentItem ?: createNewItem(null)

        // Reset first so an empty feed spinner clears any feed the rule had before.
        newValue.feedId = null
        feedSelected.selectedItem?.let { selected ->
            newValue.feedId = (selected as Feed).id
        }
        newValue.title = feedRuleTitle.text.toString()
        newValue.adClick = feedRuleDeleteRule.isChecked
        newValue.able = feedRuleAble.isChecked
        // Both spinners must have a selection; a null selectedItem fails the cast and throws.
        newValue.style = (feedRuleSource.selectedItem as Pair<*, *>).first as Int
        newValue.actionType = (feedRuleAction.selectedItem as Pair<*, *>).first as Int
        // Unlike feedId, actionFeedId keeps its previous value when nothing is selected.
        feedRuleActionMoveFeed.selectedItem?.let { selected ->
            newValue.actionFeedId = (selected as Pair<*, *>).first as Long
        }
        newValue.ruleValue = feedRuleContent.text.toString()
        newValue.replaceValue = feedRuleReplaceContent.text.toString()
        newValue.regexPattern = feedRuleValueRegexPattern.isChecked
        return newValue
    }

    override fun refresh(rule: FeedRule?) {
        val item = rule ?: createNewItem(null)
        // Selects -1 (no selection) when the rule has no feedId; otherwise the position comes from
        // feedAdapter for a Feed carrying only that id.
        this.feedSelected.setSelection(
            item.feedId?.let { feedId ->
                feedAdapter.getPosition(Feed(id = feedId))
            } ?: -1)

        this.feedRuleTitle.setText(item.title)
        this.feedRuleContent.setText(item.ruleValue)
        this.feedRuleDeleteRule.isChecked = item.adClick
        this.feedRuleAble.isChecked = item.able
        this.feedRuleValueRegexPattern.isChecked = item.regexPattern

        // canEdit comes from the base class and gates every editable field below.
        val canEdit = this.editAble()
        feedSelected.isClickable = canEdit
        feedRuleTitle.isEnabled = canEdit
        feedRuleAble.isEnabled = canEdit
        feedRuleContent.isEnabled = canEdit
        feedRuleValueRegexPattern.isEnabled = canEdit

        // An adClick rule keeps action, source, move target and replacement disabled even when
        // canEdit is true; otherwise they follow canEdit.
        if (item.adClick) {
            this.feedRuleAction.isEnabled = false
            this.feedRuleSource.isEnabled = false
            this.feedRuleActionMoveFeed.isEnabled = false
            this.feedRuleReplaceContent.isEnabled = false
        } else {
            this.feedRuleAction.isEnabled = canEdit
            this.feedRuleSource.isEnabled = canEdit
            this.feedRuleActionMoveFeed.isEnabled = canEdit
            this.feedRuleReplaceContent.isEnabled = canEdit
        }

        // The spinner position is the key's index in the dictionary's key order. For example, if
        // actionType is the second key, it selects position 1. A missing key gives -1.
        feedRuleAction.setSelection(
            FeedExtensions.feedRuleActionDictionary.keys.indexOf(
                item.actionType))
        feedRuleSource.setSelection(
            FeedExtensions.feedRuleSourceDictionary.keys.indexOf(
                item.style))

        feedRuleActionMoveFeed.setSelection(
            FeedExtensions.systemFeedDictionary.keys.indexOf(
                item.actionFeedId))
        feedRuleReplaceContent.setText(item.replaceValue)
        // Runs after the action selection is set, so visibility matches the rule without waiting
        // for the spinner callback.
        updateUiVisibleCheck()
    }

    private fun updateUiVisibleCheck() {
        // Trace: key 0 shows the move-feed layout and hides replace-content; key 1 does the
        // reverse; any other key hides both. Like createValue, this throws if the action spinner
        // has no selection.
        when ((feedRuleAction.selectedItem as Pair<*, *>).first as Int) {
            0 -> {
                this.feedRuleActionMoveFeedLayout.visibility = View.VISIBLE
                this.feedRuleReplaceContentLayout.visibility = View.GONE
            }

            1 -> {
                this.feedRuleActionMoveFeedLayout.visibility = View.GONE
                this.feedRuleReplaceContentLayout.visibility = View.VISIBLE
            }

            else -> {
                this.feedRuleActionMoveFeedLayout.visibility = View.GONE
                this.feedRuleReplaceContentLayout.visibility = View.GONE
            }
        }
    }
}
