/*
 * Builds unsaved FeedRule presets for ad filtering, with id 0 so Room assigns the key on insert. A
 * title rule matches text using style 0 and action 0, while an image rule matches an image URL
 * using style 1 and action 1.
 */
package com.nononsenseapps.feeder.db.entity

object RuleFactory {

    fun adTitleRule(title: String, str: String, feedId: Long?, actionFeedId: Long): FeedRule {
        val rule = FeedRule(title = title, feedId = feedId)
        rule.run {
            adClick = true
            able = true
            style = 0
            this.actionType = 0
            this.actionFeedId = actionFeedId
            ruleValue = str
            replaceValue = " "
        }
        return rule
    }

    fun adImageRule(title: String, imageUrl: String, feedId: Long?): FeedRule {
        val rule = FeedRule(title = title, feedId = feedId)
        // actionFeedId is not set here, so image rules keep the constructor default.
        rule.run {
            adClick = true
            able = true
            style = 1
            actionType = 1
            ruleValue = imageUrl
            replaceValue = " "
        }
        return rule
    }

}
