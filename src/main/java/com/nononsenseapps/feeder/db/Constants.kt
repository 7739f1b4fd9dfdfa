/*
 * Shared database defaults: the list page size, reserved negative feed ids, and a builder for the
 * root tag.
 */
package com.nononsenseapps.feeder.db

import com.nononsenseapps.feeder.db.entity.FeedItemTag

const val DEFAULT_PAGE_SIZE = 50

val SYSTEM_FEED_LIST= listOf<Long>(
    -1,//未读收藏夹
    -2,//未读收藏夹
    -3,//所有订阅
    -4, //所有订阅的过滤
    -5,//试读
    -999,//垃圾箱
    -6//广告隔离箱
)


const val FEED_ITEM_TAG_ROOT_NAME="_"
/**
 * Each call returns a new FeedItemTag named "_".
 */
fun buildFeedItemTagRoot():FeedItemTag{
    return FeedItemTag(0, FEED_ITEM_TAG_ROOT_NAME,"null",0,false,0)
}
