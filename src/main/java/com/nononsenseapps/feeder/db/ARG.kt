/*
 * Key strings for feed and feed item values, gathered as constants in one object that has no state
 * or methods.
 */
package com.nononsenseapps.feeder.db

object ARG {



    //ARG FEED
    const val FEED_SYNC ="feed_sync"
    const val FEED_SYNC_PERIOD ="feed_sync_period"
    const val TAG="tag"
    const val CUSTOM_TITLE ="customtitle"
    const val ENCLOSURE ="enclosure"
    const val TEMPLATE ="template"
    const val AD_FLAG ="ad_flag" //广告规则标记

    const val FEED_ITEM_ID ="feed_item_id"
    const val TITLE ="title"
    const val LINK ="link"
    const val AUTHOR="author"

    const val IMAGE_URL ="image_url"
    const val FEED_ID ="feed_id"

    /**
     * The value mixes upper and lower case, and string keys match case exactly, so use this
     * constant rather than retyping the key.
     */
    const val FEED_ITEM_RULE_ID="feed_Item_rule_id"

    const val SEARCH_TEXT ="search_text"


}
