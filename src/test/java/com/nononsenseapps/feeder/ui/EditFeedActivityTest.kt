package com.nononsenseapps.feeder.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.work.testing.WorkManagerTestInitHelper
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditFeedActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao by lazy { AppDatabase.getInstance(app).feedDao() }

    @Before
    fun initWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app)

    @After
    fun closeDatabase() = closeAppDatabase(app)

    // fills the form, saves, and returns the saved feed's id from the result
    private fun save(intent: Intent, edit: EditFeedActivity.() -> Unit): Long {
        val activity = Robolectric.buildActivity(EditFeedActivity::class.java, intent).setup().get()
        activity.edit()
        activity.findViewById<View>(R.id.imageButton_ok).performClick()
        repeat(100) { if (!activity.isFinishing) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(intent.getStringExtra("tag"), shadowOf(activity).resultIntent.getStringExtra("tag"))
        return shadowOf(activity).resultIntent.data!!.lastPathSegment!!.toLong()
    }

    @Test
    fun feedAddedByUrlIsSavedWithTitleTagAndSync() {
        val id = save(Intent().putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1:1/rss.xml").putExtra("tag", "News")) {
            findViewById<EditText>(R.id.feed_title).setText("Mine")
            findViewById<CheckBox>(R.id.feed_sync).isChecked = false
            findViewById<EditText>(R.id.feed_sync_period).setText("30")
        }
        val feed = io { dao.loadFeed(id) }!!
        assertEquals(listOf("http://127.0.0.1:1/rss.xml", "Mine", "News", false, 30),
            listOf(feed.url.toString(), feed.customTitle, feed.tag, feed.syncAble, feed.sync_period))
    }

    @Test
    fun editKeepsTheFeedAndTemplateAddsANewOne() {
        val old = Feed(title = "Blog", url = URL("http://127.0.0.1:1/a"), tag = "Old", notify = true)
        old.id = io { dao.insert(old) }
        val edit = Intent().putExtra("feed_id", old.id).putExtra("tag", "New").setData(Uri.parse("http://127.0.0.1:1/a"))
        assertEquals(old.id, save(edit) {})
        assertEquals(listOf("Blog", "New", true), io { dao.loadFeed(old.id)!! }.run { listOf(title, tag, notify) })
        val copy = save(Intent(edit).putExtra("template", true)) { findViewById<EditText>(R.id.feed_url).setText("http://127.0.0.1:1/b") }
        assertEquals("New", io { dao.loadFeed(copy)!!.tag })
        assertEquals(true, copy != old.id)
    }
}
