// Stand-in for EasyFloat (com.lzf.easyfloat), not served here: only the members this app calls.
package com.lzf.easyfloat

import android.app.Activity
import android.view.View
import com.lzf.easyfloat.core.FloatingWindowManager
import com.lzf.easyfloat.data.FloatConfig
import com.lzf.easyfloat.enums.SidePattern

/**
 * Fills a FloatConfig for FloatingWindowManager.
 */
class EasyFloat {
    class Builder(private val activity: Activity) {
        private val config = FloatConfig()

        fun setTag(floatTag: String?) = apply { config.floatTag = floatTag }
        fun setSidePattern(sidePattern: SidePattern) = apply { config.sidePattern = sidePattern }
        fun setDragEnable(dragEnable: Boolean) = apply { config.dragEnable = dragEnable }
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            config.gravity = gravity
            config.offsetPair = Pair(offsetX, offsetY)
        }
        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null) = apply {
            config.layoutId = layoutId
            config.invokeView = invokeView
        }
        fun show() = FloatingWindowManager.create(activity, config)
    }

    companion object {
        /**
         * This stub's manager ignores force, which in EasyFloat skips the exit animation.
         */
        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null, force: Boolean = false) = FloatingWindowManager.dismiss(tag, force)
    }
}
