/*
 * Actions a rule row can ask of its host; FeedRuleListActivity implements them and passes itself
 * through FeedRuleAdapter to each FeedRuleHolder.
 */
package com.nononsenseapps.feeder.ui.rule

import com.nononsenseapps.feeder.db.entity.FeedRule

interface FeedRuleCallBack {
    fun updateFeedAble(id: Long, able: Boolean)
    fun navigateToFeedRuleFragment(feedRule: FeedRule)
    fun deleteFeedRule(id: Long)
    fun getFeedName(feedId: Long): String
}
