/*
 * Exercises FeedActivity end to end under Robolectric. The tests cover opening settings from the
 * menu and applying list style, order and theme; syncing on resume; the notifications a sync posts
 * and what their intents open; the update check against a local server; and the bug report link.
 * start marks the welcome as done and sets up a new activity, and idle alternates sleeps with
 * draining the main looper until a condition holds. tearDown closes the database and resets the
 * update source and the default night mode, which would otherwise carry into the next test.
 */
package com.nononsenseapps.feeder.mobile.ui

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.github.tutorialsandroid.appxupdater.AppUpdaterUtils
import com.nononsenseapps.feeder.db.SettingProp
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.processor.RuleManager
import com.nononsenseapps.feeder.sync.TestFeedServer
import com.nononsenseapps.feeder.sync.local.syncFeeds
import com.nononsenseapps.feeder.ui.OpenLinkInDefaultActivity
import com.nononsenseapps.feeder.ui.feed.FeedItemHolder_Mini
import com.nononsenseapps.feeder.ui.setting.SettingsFragment
import com.nononsenseapps.feeder.util.PrefUtils
import com.nononsenseapps.feeder.worker.UNIQUE_SYNC_NAME
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedActivityMenuJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    init { // AndroidViewModelFactory keeps the first test's Application: AndroidViewModels would read its preferences
        // With the cached factory cleared, the next AndroidViewModel lookup builds a factory for
        // this test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        closeAppDatabase(app)
        AppUpdaterUtils.source = null
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) // static: a chosen theme outlives the test
    }

    /**
     * Sleeps 100 ms and drains the main looper at least once, repeating until the condition holds
     * or 51 rounds have passed (about 5 s). It returns either way, so the callers assert
     * afterwards.
     */
    private fun idle(until: () -> Boolean = { true }) {
        var tries = 0
        do { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } while (!until() && tries++ < 50)
    }

    /**
     * The welcome is marked done before the activity is built and set up.
     */
    private fun start(intent: Intent? = null) = PrefUtils.markWelcomeDone(app).let { Robolectric.buildActivity(FeedActivity::class.java, intent).setup().get().also { idle() } }

    /**
     * Clicks the menu item through the shadow activity, then waits for the work it starts.
     */
    private fun FeedActivity.menu(id: Int) = shadowOf(this).clickMenuItem(id).also { idle() }

    /**
     * Finds the preference in the SettingsFragment that is the nav host's primary fragment; throws
     * if settings aren't shown or the key is missing.
     */
    private fun <T : Preference> FeedActivity.setting(key: String) = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment as SettingsFragment).findPreference<T>(key)!!

    @Test
    fun settingsOpenFromTheMenuAndTheAppFollowsTheChosenListStyleOrderAndTheme() {
        // Two items in one feed, with "old" inserted before "new".
        io { AppDatabase.getInstance(app).run { val feedId = feedDao().upsert(Feed(title = "Tech", url = URL("http://t.example/rss")))
            listOf("old", "new").forEach { feedItemDao().upsert(FeedItem(guid = it, plainTitle = it, feedId = feedId)) } } }
        val activity = start()
        activity.menu(R.id.action_settings)
        assertEquals(R.id.settingsFragment, activity.navController.currentDestination!!.id)
        // setValue stores the choice under the key PrefUtils reads, without going through a
        // dialog.
        activity.setting<ListPreference>(SettingProp.UI.PREF_FEED_VIEW_LIST_TYPE).value = "MINI"
        activity.setting<SwitchPreferenceCompat>(SettingProp.UI.PREF_ITEM_LIST_ORDER).performClick() // oldest first
        activity.onBackPressed()
        // The RecyclerView has no child views until it is measured and laid out; the 800 by 4000
        // layout leaves room for the rows.
        val drawer = activity.findViewById<RecyclerView>(R.id.navdrawer_list).apply { measure(0, 0); layout(0, 0, 800, 4000) }
        drawer.getChildAt(0).performClick() // All feeds
        idle()
        val list = activity.findViewById<RecyclerView>(android.R.id.list).apply { measure(0, 0); layout(0, 0, 800, 4000) }
        // With the order reversed, the first row is "old", in the mini holder chosen above.
        assertEquals("old", (list.getChildViewHolder(list.getChildAt(0)) as FeedItemHolder_Mini).rssItem!!.plainTitle)

        activity.menu(R.id.action_settings)
        activity.setting<ListPreference>(SettingProp.BASE.PREF_THEME).value = "night"
        idle()
        // Choosing night sets the activity's local night mode to MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, activity.delegate.localNightMode)
        // An activity started with MANAGE_NETWORK_USAGE opens straight on settings.
        val usage = start(Intent("android.intent.action.MANAGE_NETWORK_USAGE"))
        assertEquals(R.id.settingsFragment, usage.navController.currentDestination!!.id)
    }

    @Test
    fun syncOnResumeChosenInSettingsSyncsWhenTheAppComesBack() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Counts the work enqueued under UNIQUE_SYNC_NAME.
        val syncs = { WorkManager.getInstance(app).getWorkInfosForUniqueWork(UNIQUE_SYNC_NAME).get().size }
        val controller = PrefUtils.markWelcomeDone(app).let { Robolectric.buildActivity(FeedActivity::class.java).setup() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // With the switch still off, starting the activity enqueues no sync.
        assertEquals(0, syncs())
        controller.get().menu(R.id.action_settings)
        controller.get().setting<SwitchPreferenceCompat>(SettingProp.BACKGROUND.PREF_SYNC_ON_RESUME).isChecked = true
        // Pausing and resuming once the switch is on enqueues exactly one sync.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, syncs())
    }

    @Test
    fun syncPostsNotificationsThatOpenTheReaderTheLinkOrTheListAndMarkItemsNotified() {
        // Clears the static RuleManager instance an earlier test may have left.
        RuleManager.INSTANCE = null
        val db = AppDatabase.getInstance(app)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        TestFeedServer().use { server ->
            io {
                // Three feeds with notify on, one per format the test server serves; idle below
                // waits for five notifications.
                listOf("/rss.xml", "/atom.xml", "/feed.json").forEach { db.feedDao().insert(Feed(title = it, url = server.url(it), notify = true)) }
                syncFeeds(app)
            }
        }
        idle { nm.allNotifications.size == 5 }
        // Each item's notification uses the item id as its notification id, which the lookups
        // below rely on.
        val (first, second, atom, json) = io { listOf("rss-1", "rss-2", "urn:atom:1", "j1").map { db.feedItemDao().loadFeedItemByGuid(it)!!.id } }
        val item = { id: Long -> io { db.feedItemDao().loadFeedItem(id)!! } }
        // The content intent of notification 2147483646 is kept and opened last, where it leads to
        // the feed list.
        val summary = nm.getNotification(2147483646).contentIntent
        // The first item's content intent opens the reader; after that, its notification is
        // removed and the item is marked notified.
        val reader = start(shadowOf(nm.getNotification(first.toInt()).contentIntent).savedIntents.last())
        assertEquals(R.id.readerFragment, reader.navController.currentDestination!!.id)
        idle { nm.getNotification(first.toInt()) == null }
        assertTrue(item(first).notified)
        assertNull(nm.getNotification(first.toInt()))

        // The second item's first action goes through OpenLinkInDefaultActivity, which starts a
        // view of the item's link and marks the item read and notified.
        val link = shadowOf(nm.getNotification(second.toInt()).actions[0].actionIntent).savedIntent
        val opener = Robolectric.buildActivity(OpenLinkInDefaultActivity::class.java, link).setup().get()
        assertEquals("http://example.com/2", shadowOf(opener).nextStartedActivity.dataString)
        idle { !item(second).unread }
        assertTrue(item(second).notified && !item(second).unread)

        // Dismissing the json item's notification marks only that item notified; the atom item
        // stays unmarked.
        nm.getNotification(json.toInt()).deleteIntent.send() // dismissed
        idle { item(json).notified }
        assertTrue(item(json).notified)
        assertFalse(item(atom).notified)

        // Opening the list from notification 2147483646 marks the remaining atom item notified but
        // leaves it unread.
        val list = start(shadowOf(summary).savedIntents.last())
        assertEquals(R.id.feedFragment, list.navController.currentDestination!!.id)
        idle { item(atom).notified }
        assertTrue(item(atom).notified && item(atom).unread)
    }

    @Test
    fun checkForUpdateReadsTheServedFileAndOffersTheDownload() {
        // The server's handler reads code on each request, so changing it later changes the update
        // that is served.
        var code = 80 // older than the app's own 90
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/update.xml") { ex ->
                val body = "<update><latestVersion>9.0</latestVersion><latestVersionCode>$code</latestVersionCode>" +
                    "<url>http://127.0.0.1/feeder.apk</url><releaseNotes>Faster sync</releaseNotes></update>"
                ex.sendResponseHeaders(200, body.length.toLong()); ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        // Points the update check at the local server; tearDown resets it.
        AppUpdaterUtils.source = "http://127.0.0.1:${server.address.port}/update.xml"
        val activity = start()
        activity.menu(R.id.action_check_update)
        idle { ShadowDialog.getLatestDialog() != null }
        // With code 80 the dialog shows the no-update message.
        assertEquals(app.getString(R.string.message_no_update_content), (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        // 999 is newer than the app, so the next check shows the release notes.
        code = 999
        activity.menu(R.id.action_check_update)
        idle { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog is already showing by this point, so the server can stop.
        server.stop(0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Faster sync"))
        // The positive button starts a view of the apk address from the served file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("http://127.0.0.1/feeder.apk", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun reportABugOpensTheIssueTracker() {
        val activity = start()
        activity.menu(R.id.action_reportbug)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Only the https scheme of the opened address is checked.
        assertTrue(intent.dataString!!.startsWith("https://"))
    }
}
