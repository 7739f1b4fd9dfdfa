/*
 * Binds one FeedRule to a list row: setFeedRule styles the title and value, shows an image for ad
 * rules of style 1, names the target feed, action and source, and ticks the enabled box. Clicks,
 * the enable checkbox and the context menu's delete entry all act on the last bound rule through
 * FeedRuleCallBack.
 */
package com.nononsenseapps.feeder.ui.rule

import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.glide.GlideImageLoader
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.util.FeedExtensions

class FeedRuleHolder constructor(val v: View, val callBack: FeedRuleCallBack) : RecyclerView.ViewHolder(v), View.OnCreateContextMenuListener, View.OnClickListener {
    private val feedRuleImage =  v.findViewById<ImageView>(R.id.feed_rule_image)
    private val feedRuleSub =  v.findViewById<TextView>(R.id.feed_rule_sub)
    private val feedRuleSnippet =  v.findViewById<TextView>(R.id.feed_rule_snippet)
    private val feedRuleType =  v.findViewById<TextView>(R.id.feed_rule_type)
    private val feedRuleAble =  v.findViewById<CheckBox>(R.id.feed_rule_able)
    private val feedRuleStyle =  v.findViewById<TextView>(R.id.feed_rule_style)
    /**
     * Null until setFeedRule; every listener checks it, so taps before binding do nothing.
     */
    private var item: FeedRule? = null

    init {
        v.setOnClickListener(this)
        v.setOnCreateContextMenuListener(this)
        // Reads the box after the tap has already toggled it and sends that state with the rule
        // id.
        feedRuleAble.setOnClickListener { item?.let { callBack.updateFeedAble(it.id, feedRuleAble.isChecked) } }
    }

    override fun onClick(view: View?) {
        item?.let {
            callBack.navigateToFeedRuleFragment(it)
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        v?.context?.let {ctx ->
            menu?.let {
                MenuInflater(ctx).inflate(R.menu.feed_rule, menu)
                // Returning true marks the menu click as handled.
                it.findItem(R.id.action_delete).setOnMenuItemClickListener {
                    item?.let { callBack.deleteFeedRule(it.id) }
                    true
                }
            }
        }
    }

    fun setFeedRule(feedRule: FeedRule?) {
        item = feedRule
        // An empty ruleValue shows only the title; otherwise, for example, title Ads and value x
        // give "Ads \n.\t\tx…".
        item?.let {rule->
            val ruleSpan = SpannableString(if (rule.ruleValue.isEmpty()){
                rule.title
            }else {
                "${rule.title} \n.\t\t${rule.ruleValue}…"
            })
            // The body style runs from the title's end to the text end, an empty range when only
            // the title is shown; the title style covers the first title.length characters.
            ruleSpan.setSpan(TextAppearanceSpan(v.context,
                    R.style.TextAppearance_ListItem_Body),
                    rule.title.length,
                    ruleSpan.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ruleSpan.setSpan(TextAppearanceSpan(v.context,
                    R.style.TextAppearance_ListItem_Title),
                    0,
                    rule.title.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            feedRuleSnippet.setText(ruleSpan)

            if (rule.adClick && rule.style==1){
                feedRuleImage.visibility= View.VISIBLE
                // ruleValue is passed to Glide as the image source here.
                GlideImageLoader.glide(v.context, rule.ruleValue, true).centerCrop().into(feedRuleImage)
            }else{
                feedRuleImage.visibility= View.GONE
            }

            rule.feedId?.let {
                feedRuleSub.text = callBack.getFeedName(it)
            }?:run{
                feedRuleSub.text = v.context.getString(R.string.all_feeds)
            }

            feedRuleType.text=FeedExtensions.getRuleActionString(v.context, rule)
            feedRuleAble.isChecked=rule.able
            // A style missing from the dictionary yields null, leaving the text empty.
            feedRuleStyle.text=FeedExtensions.feedRuleSourceDictionary.get(rule.style)?.let {style-> v.context.getString(style) }
        }
    }
}
