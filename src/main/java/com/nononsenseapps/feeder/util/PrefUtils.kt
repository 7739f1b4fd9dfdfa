/*
 * Reads and writes the app's settings in the default SharedPreferences, under the keys grouped in
 * SettingProp's DATA, UI, BASE and BACKGROUND. Every getter looks the preferences up again and
 * gives its own default when a key is absent. Every setter goes through put, which writes
 * asynchronously with apply. A few values are derived rather than read straight: the reader's
 * background colour has separate night and day keys, and whether images load combines a stored
 * switch with the metering of the active network.
 */
package com.nononsenseapps.feeder.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import androidx.preference.PreferenceManager
import com.nononsenseapps.feeder.db.DEFAULT
import com.nononsenseapps.feeder.db.SettingProp.BACKGROUND
import com.nononsenseapps.feeder.db.SettingProp.BASE
import com.nononsenseapps.feeder.db.SettingProp.DATA
import com.nononsenseapps.feeder.db.SettingProp.UI

object PrefUtils {
    /**
     * The object keeps no fields, so the preferences are looked up on each call.
     */
    private fun sp(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * All puts in one block share an editor and are applied together; apply writes in the
     * background, but reads right after see the new values in memory.
     */
    private fun put(context: Context, block: SharedPreferences.Editor.() -> Unit) = sp(context).edit().apply(block).apply()

    /**
     * Masking keeps the other uiMode bits from affecting the night check.
     */
    fun isNightMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /**
     * Gives 0 when no feed has been opened yet.
     */
    fun getLastOpenFeedId(context: Context): Long = sp(context).getLong(DATA.PREF_LAST_FEED_ID, 0L)

    fun getLastOpenFeedTag(context: Context): String? = sp(context).getString(DATA.PREF_LAST_FEED_TAG, null)

    /**
     * The id and tag go in one edit. putString with a null tag removes the key, so
     * getLastOpenFeedTag then returns null.
     */
    fun setLastOpenFeed(context: Context, id: Long, tag: String?) =
        put(context) { putLong(DATA.PREF_LAST_FEED_ID, id); putString(DATA.PREF_LAST_FEED_TAG, tag) }

    /**
     * The ids are kept as comma-separated text, and entries that don't parse are dropped. For
     * example, "3,,7" gives [3, 7], and an absent value splits to one empty entry, which gives an
     * empty list.
     */
    fun getHotFeedList(context: Context): List<Long> =
        sp(context).getString(DATA.PREF_HOT_FEEDS_LIST_IDS, "")!!.split(',').mapNotNull { it.toLongOrNull() }

    /**
     * Written in the form getHotFeedList parses; an empty list stores an empty string.
     */
    fun setHotFeedList(context: Context, ids: List<Long>) =
        put(context) { putString(DATA.PREF_HOT_FEEDS_LIST_IDS, ids.joinToString(",")) }

    fun reverseItemListOrder(context: Context): Boolean = sp(context).getBoolean(UI.PREF_ITEM_LIST_ORDER, false)

    fun setReverseListOrder(context: Context, reverse: Boolean) = put(context) { putBoolean(UI.PREF_ITEM_LIST_ORDER, reverse) }

    fun isWelcomeDone(context: Context): Boolean = sp(context).getBoolean(BASE.PREF_WELCOME_DONE, false)

    fun markWelcomeDone(context: Context) = put(context) { putBoolean(BASE.PREF_WELCOME_DONE, true) }

    fun shouldSyncOnResume(context: Context): Boolean = sp(context).getBoolean(BACKGROUND.PREF_SYNC_ON_RESUME, false)

    fun getFeedNavigationUrl(context: Context): String = sp(context).getString(DATA.PREF_FEED_NAVIGATION_URL, "")!!

    fun setFeedNavigationUrl(context: Context, url: String) = put(context) { putString(DATA.PREF_FEED_NAVIGATION_URL, url) }

    fun getFeverUsername(context: Context): String = sp(context).getString(DATA.PREF_FEVER_USERNAME, "")!!

    fun getFeverPassword(context: Context): String = sp(context).getString(DATA.PREF_FEVER_PASSWORD, "")!!

    /**
     * Defaults to true, so with nothing stored only unread items are shown.
     */
    fun isShowOnlyUnread(context: Context): Boolean = sp(context).getBoolean(UI.PREF_SHOW_ONLY_UNREAD, true)

    fun setPrefShowOnlyUnread(context: Context, onlyUnread: Boolean) =
        put(context) { putBoolean(UI.PREF_SHOW_ONLY_UNREAD, onlyUnread) }

    /**
     * Matches the stored name against the enum constants, so a missing key or an unknown name
     * gives NORMAL instead of an exception.
     */
    fun getFeedViewListType(context: Context): FeedViewListType =
        sp(context).getString(UI.PREF_FEED_VIEW_LIST_TYPE, null)
            ?.let { name -> FeedViewListType.values().firstOrNull { it.name == name } } ?: FeedViewListType.NORMAL

    fun setFeedViewListType(context: Context, type: FeedViewListType) =
        put(context) { putString(UI.PREF_FEED_VIEW_LIST_TYPE, type.name) }

    /**
     * Images load unless the Wi-Fi-only switch is on and the active network is metered. Switch off
     * gives true, switch on with an unmetered network gives true, and switch on with a metered one
     * gives false.
     */
    fun shouldLoadImages(context: Context): Boolean =
        !sp(context).getBoolean(UI.PREF_IMG_ONLY_WIFI, false) || !isMeteredNetwork(context)

    fun isJavaScriptEnabled(context: Context): Boolean = sp(context).getBoolean(UI.PREF_JAVASCRIPT_ENABLED, true)

    fun shouldLoadVideoInside(context: Context): Boolean = sp(context).getBoolean(UI.PREF_LOAD_VIDEO_INSIDE, true)

    fun getReadTextSize(context: Context): Float = sp(context).getFloat(UI.PREF_READ_TEXT_SIZE, 0f)

    fun setReadTextSize(context: Context, size: Float) = put(context) { putFloat(UI.PREF_READ_TEXT_SIZE, size) }

    /**
     * Both the getter and the setter use the key of the mode in effect at call time, so setting
     * the colour in night mode leaves the day colour untouched.
     */
    private fun backgroundColorKey(context: Context) =
        if (isNightMode(context)) UI.PREF_BACKGROUND_COLOR_ON_NIGHT else UI.PREF_BACKGROUND_COLOR_ON_DAY

    // 0 (transparent) leaves the theme's background
    fun getReadBackgroundColor(context: Context): Int = sp(context).getInt(backgroundColorKey(context), 0)

    fun setReadBackgroundColor(context: Context, color: Int) = put(context) { putInt(backgroundColorKey(context), color) }

    fun shouldOpenLinkWith(context: Context): String =
        sp(context).getString(UI.PREF_OPEN_LINKS_WITH, DEFAULT.OPEN_TYPE.PREF_VAL_OPEN_WITH_READER)!!

    // Minutes between background syncs; 0 turns periodic sync off
    fun synchronizationFrequency(context: Context): Long =
        sp(context).getString(BACKGROUND.PREF_SYNC_FREQ, "60")?.toLongOrNull() ?: 60L

    fun shouldSyncOnlyOnWIfi(context: Context): Boolean = sp(context).getBoolean(BACKGROUND.PREF_SYNC_ONLY_WIFI, false)

    fun shouldSyncOnlyWhenCharging(context: Context): Boolean =
        sp(context).getBoolean(BACKGROUND.PREF_SYNC_ONLY_CHARGING, false)

    /**
     * The value is kept as text and parsed; a missing value or one that doesn't parse, such as
     * "abc", gives 100.
     */
    fun maximumItemCountPerFeed(context: Context): Int =
        sp(context).getString(BACKGROUND.PREF_MAX_ITEM_COUNT_PER_FEED, "100")?.toIntOrNull() ?: 100

    fun isMeteredNetwork(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).isActiveNetworkMetered
}
