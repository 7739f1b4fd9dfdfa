/*
 * A form for a feed's URL, custom title, tag, sync switch and sync period, filled from the
 * launching intent. save checks the URL first. It then works on the IO dispatcher: it finds the
 * matching feed or creates one, upserts it, and requests a sync. Finally, on the main thread, it
 * returns the id and tag and finishes. With the template extra, feedId stays 0, so saving looks
 * the feed up by URL instead.
 */
package com.nononsenseapps.feeder.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.ui.base.CoroutineScopedActivity
import com.nononsenseapps.feeder.worker.requestFeedSync
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

// Adds a feed (or one from a template feed) or edits one; the result's data ends with the feed id
class EditFeedActivity : CoroutineScopedActivity() {
    /**
     * 0 means no feed is being edited; it is read from the intent only when the intent is not a
     * template.
     */
    private var feedId = 0L
    private lateinit var textUrl: EditText
    private lateinit var textTitle: EditText
    private lateinit var textTag: EditText
    private lateinit var checkSync: CheckBox
    private lateinit var textSyncPeriod: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so the window already has its dim and
        // size when the layout is attached.
        if (shouldBeFloatingWindow()) {
            setupFloatingWindow()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_feed)
        textUrl = findViewById(R.id.feed_url)
        textTitle = findViewById(R.id.feed_title)
        textTag = findViewById(R.id.feed_tag)
        checkSync = findViewById(R.id.feed_sync)
        textSyncPeriod = findViewById(R.id.feed_sync_period)

        intent.getStringExtra("title")?.let { title = it }
        if (!intent.getBooleanExtra("template", false)) {
            feedId = intent.getLongExtra("feed_id", 0L)
        }
        // The URL comes from the intent's data, else from shared text, trimmed; with neither, the
        // field starts empty.
        textUrl.setText((intent.dataString ?: intent.getStringExtra(Intent.EXTRA_TEXT) ?: "").trim())
        textTitle.setText(intent.getStringExtra("customtitle") ?: "")
        textTag.setText(intent.getStringExtra("tag") ?: "")
        // a single feed's menu sends no tag: keep the edited (or template) feed's own
        val url = intent.dataString
        // Runs only when data gives a URL and no tag came in; a URL with no stored feed leaves the
        // field empty.
        if (url != null && textTag.text.isEmpty()) lifecycleScope.launch(Dispatchers.IO) {
            val feedTag = feedDao.loadFeedWithUrl(url)?.tag ?: return@launch
            withContext(Dispatchers.Main) { textTag.setText(feedTag) }
        }
        checkSync.isChecked = intent.getBooleanExtra("feed_sync", true)
        // A missing sync period shows as 0.
        textSyncPeriod.setText(intent.getIntExtra("feed_sync_period", 0).toString())
        findViewById<View>(R.id.imageButton_ok).setOnClickListener { save() }
    }

    private fun save() {
        val url = textUrl.text.toString().trim().let { if (it.isEmpty() || it.contains("://")) it else "http://$it" }
        val feedUrl = try {
            URL(url)
        } catch (e: Exception) {
            Timber.d(e)
            // Marks the field with an error and returns, so the activity stays open for
            // correction.
            textUrl.error = getString(R.string.feed_url)
            return
        }
        val tag = textTag.text.toString().trim()
        lifecycleScope.launch(Dispatchers.IO) {
            // Looks up by id first, then by URL, so re-adding a known URL edits that feed instead
            // of creating a duplicate.
            val feed = feedDao.loadFeed(feedId) ?: feedDao.loadFeedWithUrl(url) ?: Feed()
            feed.url = feedUrl
            feed.customTitle = textTitle.text.toString().trim()
            feed.tag = tag
            feed.syncAble = checkSync.isChecked
            // A blank or non-numeric period is stored as 0.
            feed.sync_period = textSyncPeriod.text.toString().toIntOrNull() ?: 0
            val id = feedDao.upsert(feed)
            requestFeedSync(applicationContext, feedId = id)
            withContext(Dispatchers.Main) {
                setResult(Activity.RESULT_OK, Intent().setData(Uri.parse("feeder://feed/$id")).putExtra("tag", tag))
                finish()
            }
        }
    }
}
