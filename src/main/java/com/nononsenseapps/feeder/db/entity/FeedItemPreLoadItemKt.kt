/*
 * Adds the default preload type label to the shared FeedItemPreLoadItemKt facade.
 */
@file:JvmMultifileClass
@file:JvmName("FeedItemPreLoadItemKt")

package com.nononsenseapps.feeder.db.entity

const val FEED_ITEM_PRELOAD_ITEM_TYPE_UNKNOWN = "unknown"
