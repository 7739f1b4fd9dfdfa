/*
 * Alias names for the feed title, custom title and url in item queries.
 */
package com.nononsenseapps.feeder.db

/** 文章连表 feed查询 */
object FEED_ITEM_FEED {



    const val COL_FEEDCUSTOMTITLE ="feed_customtitle"
    const val COL_FEEDTITLE ="feed_title"
    const val COL_FEEDURL ="feed_url"




}
