package com.nononsenseapps.feeder.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.widget.Toast
import com.nononsenseapps.feeder.ui.R
import timber.log.Timber

/** Opens the link in the default browser (as OpenLinkInDefaultActivity does). */
fun openLinkInBrowser(context: Context, link: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, true)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    } catch (t: Throwable) {
        Toast.makeText(context, R.string.no_activity_for_link, Toast.LENGTH_SHORT).show()
        Timber.e("Failed to start browser :%s", t.localizedMessage)
    }
}

@JvmName("openLinkInBrowserFrom")
fun Context.openLinkInBrowser(link: String) = openLinkInBrowser(this, link)

// The project's issue tracker, opened by the feed menu's "report a bug"
fun openGitlabIssues(context: Context?): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse("https://gitlab.com/spacecowboy/Feeder/issues"))
