// Stand-in for EasyFloat (com.lzf.easyfloat), not served here: only the members this app calls.
package com.lzf.easyfloat.core

import android.app.Activity
import com.lzf.easyfloat.data.FloatConfig
import java.util.concurrent.ConcurrentHashMap

object FloatingWindowManager {
    private const val DEFAULT_TAG = "default"
    val windowMap = ConcurrentHashMap<String, FloatingWindowHelper>()

    /** Shows the float unless one with the same tag is already shown. */
    fun create(activity: Activity, config: FloatConfig) {
        val tag = config.floatTag ?: DEFAULT_TAG
        if (windowMap.containsKey(tag)) return
        config.floatTag = tag
        val helper = FloatingWindowHelper(activity, config)
        windowMap[tag] = helper
        if (!helper.show()) windowMap.remove(tag)
    }

    fun dismiss(tag: String?, force: Boolean) {
        windowMap.remove(tag ?: DEFAULT_TAG)?.remove()
    }
}
