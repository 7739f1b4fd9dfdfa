/*
 * Handles a tap on an item link: it takes the item id from the last path segment of the intent
 * data and the target from its "link" query parameter. A background coroutine marks that item read
 * and notified and then clears its notification, while this activity hands the link to whichever
 * app views it and closes. The database work does not depend on this activity, so it may still be
 * running after finish().
 */
package com.nononsenseapps.feeder.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.ui.base.CoroutineScopedActivity
import com.nononsenseapps.feeder.util.NotificationUtil
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

@OptIn(DelicateCoroutinesApi::class)
class OpenLinkInDefaultActivity : CoroutineScopedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let {
            // A missing data URI or path segment gives id 0, and that id is still passed to the
            // database and notification calls below.
            val itemId: Long = it.data?.lastPathSegment?.toLong() ?: 0L
            val uri: String? = it.data?.getQueryParameter("link")

            // not lifecycleScope: finish() below would cancel the work
            GlobalScope.launch(Dispatchers.Default) {
                // Mark as read
                AppDatabase.getInstance(this@OpenLinkInDefaultActivity)
                        .feedItemDao()
                        .markAsReadAndNotified(itemId)

                // Remove notification
                NotificationUtil.cancelNotification(this@OpenLinkInDefaultActivity, itemId)
            }

            if (uri != null) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    intent.putExtra("create_new_tab",true)
                    startActivity(intent)
                } catch (t: Throwable) {
                    Toast.makeText(this, R.string.no_activity_for_link, Toast.LENGTH_SHORT)
                            .show()
                    Timber.e("Failed to start browser :%s", t.localizedMessage)
                }

            }
        }

        // Reached on every path, including a null intent or a missing link.
        finish() // kill this activity immediately
    }
}
