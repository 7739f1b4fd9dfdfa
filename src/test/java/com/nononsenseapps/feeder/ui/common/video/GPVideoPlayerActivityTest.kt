package com.nononsenseapps.feeder.ui.common.video

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GPVideoPlayerActivityTest {
    @Test
    fun videoEnclosureOpensInPlayer() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        GPVideoPlayerActivity.startActivity(from, "http://127.0.0.1/v.mp4", "A video", null)
        val intent = shadowOf(from).nextStartedActivity
        val player = Robolectric.buildActivity(GPVideoPlayerActivity::class.java, intent).setup().get()
        assertEquals("http://127.0.0.1/v.mp4", player.mJzvdStd.jzDataSource.currentUrl.toString())
        assertEquals("A video", player.mJzvdStd.jzDataSource.title)
    }
}
