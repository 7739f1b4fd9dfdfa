/*
 * Maps system feed ids, rule source codes and rule action codes to string resources, and turns
 * them into display text. getRuleActionString reads a rule's actionType and, for the move action,
 * appends the target system feed's title. FEED_ALL builds a placeholder Feed for the all-feeds
 * entry. Each map is built lazily on first access and is read-only.
 */
package com.nononsenseapps.feeder.util

import android.content.Context
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.model.ID_ALL_FEEDS
import com.nononsenseapps.feeder.ui.R
import java.net.URL

object FeedExtensions {
    // Ids of the built-in system feeds mapped to their title resources
    val systemFeedDictionary by lazy {
        mapOf(
                -1L to R.string.title_activity_favorite,
                -6L to R.string.feed_memo,
                -2L to R.string.title_system_feed_rule,
                -3L to R.string.title_system_feed_hot,
                -5L to R.string.title_system_feed_store,
                -999L to R.string.feed_backup,
                -4L to R.string.title_system_feed_recycle,
        )
    }
    // Rule source types mapped to their label resources
    val feedRuleSourceDictionary by lazy {
        mapOf(
                0 to R.string.feed_item_title,
                1 to R.string.feed_item_image_url,
                2 to R.string.feed_item_description,
                3 to R.string.feed_item_enclosure_link,
                4 to R.string.feed_item_author,
                5 to R.string.feed_item_link,
                6 to R.string.feed_item_tag
        )
    }

    // Rule action types mapped to their label resources
    val feedRuleActionDictionary by lazy {
        mapOf(
                0 to R.string.feed_rule_action_move_feed,
                1 to R.string.feed_rule_action_replace,
                3 to R.string.feed_rule_action_mark_read,
                10 to R.string.feed_rule_action_script
        )
    }

    /**
     * Returns an empty string for an action type with no branch, such as 2. Example: actionType 0
     * with actionFeedId -1 gives the move label, a colon, then the title_activity_favorite string.
     */
    fun getRuleActionString(context:Context ,rule: FeedRule):String{
        var str = ""
        when (rule.actionType) {
            0-> {
                str = (context.getString( R.string.feed_rule_action_move_feed))
                // A target id that is not a key in systemFeedDictionary, such as an ordinary
                // positive feed id, adds no suffix.
                systemFeedDictionary[rule.actionFeedId]?.let {
                    str += (":").plus(context.getString(it))
                }
            }
            1 ->str =  context.getString( R.string.feed_rule_action_replace)
            3 ->  str = context.getString( R.string.feed_rule_action_mark_read)
            10 ->  str = context.getString( R.string.feed_rule_action_script)
        }

        return str
    }

    /**
     * Uses ID_ALL_FEEDS and a fixed localhost URL because Feed takes a URL; title and customTitle
     * both get the localized all-feeds name.
     */
    fun FEED_ALL(context: Context): Feed =
            Feed(
                    id = ID_ALL_FEEDS,
                    customTitle = context.getString(R.string.all_feeds),
                    url = URL("http://localhost/ALL_FEED_ID"),
                    title = context.getString(R.string.all_feeds)
            )
}
