/*
 * Defines feed item type codes and attention levels, normal being 2 with a maximum of 4.
 */
@file:JvmName("FeedKt")

package com.nononsenseapps.feeder.db.entity

const val ITEM_TYPE_NO_SET = 0

const val ITEM_TYPE_VIDEO = 10
const val ITEM_TYPE_AUDIO = 10

const val ITEM_TYPE_POSTHASTE = 1
const val ATTENTION_NORMAL = 2
const val MAX_ATTENTION_LEVEL = 4
