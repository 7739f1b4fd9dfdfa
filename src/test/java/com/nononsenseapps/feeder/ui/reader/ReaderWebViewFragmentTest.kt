package com.nononsenseapps.feeder.ui.reader

import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.nononsenseapps.feeder.ui.reader.webview.ReaderWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReaderWebViewFragmentTest {
    @Test
    fun webViewLoadsTheItemLink() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ReaderWebViewFragment().apply { arguments = bundleOf("link" to "https://example.com/post") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("https://example.com/post", shadowOf(fragment.webView).lastLoadedUrl)
        assertFalse(fragment.goBack())
    }
}
