// Stand-in for StarrySky (com.lzx.starrysky), not served here: only the members this app calls.
package com.lzx.starrysky

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lzx.starrysky.control.PlayerControl
import com.lzx.starrysky.intercept.StarrySkyInterceptor
import com.lzx.starrysky.notification.imageloader.ImageLoader

/** The player runs in this process (android.media.MediaPlayer); there is no service and no notification. */
object StarrySky {
    var globalContext: Application? = null
    var isOpenNotification = false
    val interceptors: MutableList<Pair<StarrySkyInterceptor, String>> = mutableListOf()
    var playerControl: PlayerControl? = null
    var imageLoader: ImageLoader? = null

    /** Nothing to follow without a service: all no-ops. */
    val appLifecycleCallback = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun bindService() {
        if (playerControl == null) playerControl = PlayerControl(interceptors, null)
    }
}
