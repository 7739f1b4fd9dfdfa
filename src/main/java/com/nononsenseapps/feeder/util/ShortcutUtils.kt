/*
 * Removes the dynamic launcher shortcut whose id is the feed id written as text.
 */
package com.nononsenseapps.feeder.util

import android.content.Context
import android.content.pm.ShortcutManager

fun Context.removeDynamicShortcutToFeed(feedId: Long) {
    getSystemService(ShortcutManager::class.java)?.removeDynamicShortcuts(listOf("$feedId"))
}
