/*
 * Holds the body format codes and a helper that derives enclosure file names.
 */
@file:JvmName("FeedItemKt")

package com.nononsenseapps.feeder.db.entity

import java.net.URI

const val ITEM_BODY_FORMAT_TYPE_NO_SET = 0
const val ITEM_BODY_FORMAT_TYPE_HTML = 1
const val ITEM_BODY_FORMAT_TYPE_MARKDOWN = 2

internal fun enclosureFilenameOf(link: String?): String? =
    link?.let { runCatching { URI(it).path.substringAfterLast('/') }.getOrNull() }?.takeIf { it.isNotEmpty() }
