/*
 * One Runnable class whose behaviour is picked by classId. The first and second fields are untyped
 * and are cast to whatever the chosen branch expects, so a caller must pair them correctly or a
 * ClassCastException follows.
 */
package com.nononsenseapps.feeder.ui.feed

import androidx.appcompat.widget.SearchView

import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize

// Shared runnable: id 0 updates the search query, the other ids dispatch player events
class AbstractFeedFragmentLambda10(
    private val first: Any?,
    private val second: Any?,
    private val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> AbstractFeedFragment.onSearchQueryChange(first as SearchView, second as String)
            // classId 1 reports a released DRM session to the listener in second, using the window
            // index and media period id held by the dispatcher in first.
            1 -> {
                val dispatcher = first as DrmSessionEventListener.EventDispatcher
                (second as DrmSessionEventListener)
                    .onDrmSessionReleased(dispatcher.windowIndex, dispatcher.mediaPeriodId)
            }
            else -> {
                val dispatcher = first as VideoRendererEventListener.EventDispatcher
                val size = second as VideoSize
                val listener = dispatcher.listener
                val sdkInt = Util.SDK_INT
                // The dispatcher's listener must be non-null here, since !! throws otherwise.
                listener!!.onVideoSizeChanged(size)
            }
        }
    }
}
