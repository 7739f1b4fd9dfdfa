@file:JvmName("FeedItemKt")

package com.nononsenseapps.feeder.db.entity

const val ITEM_BODY_FORMAT_TYPE_NO_SET = 0
const val ITEM_BODY_FORMAT_TYPE_HTML = 1
const val ITEM_BODY_FORMAT_TYPE_MARKDOWN = 2
