/*
 * Applies user-defined rules to feed items. Each rule picks one item field by its style and tests
 * it with a substring or regex match. On a hit, the rule moves the item to another feed, rewrites
 * the field or marks the item read. Rule lists are loaded through an entity cache keyed by feed
 * id, with ID_ALL_FEEDS holding the global rules. itemRuleCheck tries the item's own feed rules
 * first, then the global rules, and stops at the first rule that is applied. init creates the
 * single instance, which is then read through INSTANCE.
 */
package com.nononsenseapps.feeder.processor

import android.app.Application

import cn.caltavia.odbo.mobile.cache.EntityCacheManager
import cn.caltavia.odbo.mobile.cache.IEntityCacheManager

import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemDao
import com.nononsenseapps.feeder.db.room.FeedRuleDao
import com.nononsenseapps.feeder.model.ID_ALL_FEEDS

import java.util.regex.Pattern

import timber.log.Timber

class RuleManager(private val feedRuleDao: FeedRuleDao, private val feedItemDao: FeedItemDao) {

    companion object {
        /**
         * Stays null until init runs, and ProcessorManager.dispatch asserts that it is non-null.
         */
        var INSTANCE: RuleManager? = null
        fun init(application: Application) {
            AppDatabase.getInstance(application).apply {
                RuleManager.init(feedRuleDao(), feedItemDao())
            }

        }

        /**
         * Double-checked creation: later calls, even with other DAOs, keep the first instance.
         */
        fun init(feedRuleDao: FeedRuleDao, feedItemDao: FeedItemDao) {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = RuleManager(feedRuleDao, feedItemDao)
                    }
                }
            }
        }
    }

    // Rules are cached per feed id; ID_ALL_FEEDS holds the global rules
    private val ruleCacheManager: IEntityCacheManager<Long, List<FeedRule>> =
        EntityCacheManager<Long, List<FeedRule>> {
            when (it) {
                ID_ALL_FEEDS -> {
                    feedRuleDao.listGlobal()
                }
                else -> {
                    feedRuleDao.listWithFeed(it)
                }
            }

        }


    // true when the rule matches the item
    private fun match(rule: FeedRule, feedItem: FeedItem): Boolean {
        // Style selects the field to test: 0 title, 1 image URL, 2 description, 3 enclosure link,
        // 4 author, 5 link, 6 tags. Any other style checks null.
        var checkConstant = when (rule.style) {
            0 -> feedItem.plainTitle
            1 -> feedItem.imageUrl
            2 -> feedItem.description
            3 -> feedItem.enclosureLink
            4 -> feedItem.author
            5 -> feedItem.link
            6 -> feedItem.itemTags
            else -> null
        }
        Timber.d("check rule match with text:${rule.ruleValue} \t type: ${rule.style} \tcheckConstant:${checkConstant}")
        // An empty or missing field rejects the rule unless adClick is set. Example: a style 1
        // rule with no image URL and adClick true still goes on, so the description fallback below
        // can match.
        if (!(checkConstant.isNullOrEmpty() && !rule.adClick)) {
            // action type 10 matches every item
            if (rule.actionType == 10) return true
            // Regex rules use find, so a match anywhere in the field counts, while an empty
            // pattern or a null field never matches. Plain rules use a case-sensitive contains.
            var match = if (rule.regexPattern) {
                if (rule.ruleValue.isNotEmpty() && checkConstant != null) {
                    Pattern.compile(rule.ruleValue).matcher(checkConstant).find()
                } else false

            } else {
                checkConstant?.contains(rule.ruleValue) ?: false
            }
            // For image rules with adClick, a miss on the image URL falls back to searching the
            // description with the same value and mode.
            if (!match && rule.adClick && rule.style == 1) {
                match = rule.regexPattern.let { regex ->
                    if (regex) {
                        Pattern.compile(rule.ruleValue).matcher(feedItem.description).find()
                    } else {
                        feedItem.description.contains(rule.ruleValue)
                    }
                }
            }
            return match
        }
        return false
    }

    // returns whether the rule was applied to the item
    private fun ruleChecking(rule: FeedRule, feedItem: FeedItem): Boolean {
        // A matched rule whose action type is not 0, 1 or 3 still returns false, so itemRuleCheck
        // goes on to the next rule.
        if (!match(rule, feedItem)) return false

        Timber.d("check rule action with text:${rule.ruleValue} \t action type:${rule.actionType} \t  type: ${rule.style} ")
        when (rule.actionType) {
            // move the item to another feed
            0 -> {
                feedItem.feedId = rule.actionFeedId
            }
            // replace text in the field selected by the rule style
            1 -> {
                // The field to rewrite follows the same style mapping as match. Style 1 with
                // adClick rewrites both the image URL and the description.
                when (rule.style) {
                    0 -> {
                        feedItem.plainTitle = ruleReplace(feedItem.plainTitle, rule)
                    }
                    1 -> {
                        feedItem.imageUrl?.let { imgurl ->
                            feedItem.imageUrl = ruleReplace(imgurl, rule)
                        }
                        if (rule.adClick) {
                            feedItem.description = ruleReplace(feedItem.description, rule)
                        }

                    }
                    2 -> {
                        feedItem.description = ruleReplace(feedItem.description, rule)
                    }
                    3 -> {
                        feedItem.enclosureLink =
                            ruleReplace(feedItem.enclosureLink!!, rule)
                    }
                    4 -> {
                        feedItem.author =
                            ruleReplace(feedItem.author!!, rule)
                    }
                    5 -> {
                        feedItem.link =
                            ruleReplace(feedItem.link!!, rule)
                    }
                    6 -> {
                        feedItem.itemTags = ruleReplace(feedItem.itemTags, rule)
                    }
                    else -> return false
                }
            }

            // mark the item as read
            3 -> {
                feedItem.unread = false
            }
            else -> return false
        }
        return true
    }

    /**
     * Passes on the rule's pattern, replacement and regex flag.
     */
    private fun ruleReplace(source: String, rule: FeedRule): String {
        return ruleReplace(source, rule.ruleValue, rule.replaceValue, rule.regexPattern)
    }

    private fun ruleReplace(
        source: String,
        oldValue: String,
        newValue: String,
        regex: Boolean = false
    ): String {
        return source.let {
            if (regex) {
                // Regex mode uses replaceAll, so group references such as $1 in newValue are
                // expanded. Plain mode replaces every literal occurrence: "Ad: x" with "Ad: " and
                // an empty replacement gives "x".
                Pattern.compile(oldValue).matcher(it).replaceAll(newValue)
            } else {
                it.replace(oldValue, newValue)
            }
        }

    }

    fun clearCache() {
        ruleCacheManager.clearCache()
    }

    fun feedRuleChanged(feedId: Long) {
        ruleCacheManager.valueChanged(feedId)
    }

    //返回值表示是否拦截
    fun itemRuleCheck(feedItem: FeedItem): Boolean {
        // Feed rules run before global ones, and the first applied rule ends the check, so once a
        // feed rule applies no global rule runs. A null feedId goes straight to the global rules.
        feedItem.feedId?.let { feedId ->
            ruleCacheManager.getValue(feedId)?.forEach { rule ->
                if (ruleChecking(rule, feedItem)) {
                    return true
                }
            }
        }

        // This is reached only when no feed rule was applied, so global rules see the item as
        // rules have not changed it.
        ruleCacheManager.getValue(ID_ALL_FEEDS)?.forEach { rule ->
            if (ruleChecking(rule, feedItem)) {
                return true
            }
        }

        return false
    }

}
