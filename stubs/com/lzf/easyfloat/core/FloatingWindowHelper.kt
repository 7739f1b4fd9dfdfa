// Stand-in for EasyFloat (com.lzf.easyfloat), not served here: only the members this app calls.
package com.lzf.easyfloat.core

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.data.FloatConfig
import kotlin.math.hypot

/** A panel window over the activity holding the inflated layout; dragged by touches its children leave alone when dragEnable. */
class FloatingWindowHelper(private val activity: Activity, val config: FloatConfig) {
    private val windowManager = activity.windowManager
    private val params = WindowManager.LayoutParams().apply {
        type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        format = PixelFormat.TRANSLUCENT
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        gravity = config.gravity
        x = config.offsetPair.first
        y = config.offsetPair.second
    }
    private var frame: FrameLayout? = null

    fun show(): Boolean {
        val token = activity.window.decorView.windowToken ?: return false
        params.token = token
        val layout = FloatLayout()
        config.layoutId?.let { LayoutInflater.from(activity).inflate(it, layout, true) }
        windowManager.addView(layout, params)
        frame = layout
        config.isShow = true
        config.invokeView?.invoke(layout)
        return true
    }

    fun remove() {
        frame?.let { if (it.isAttachedToWindow) windowManager.removeViewImmediate(it) }
        frame = null
        config.isShow = false
    }

    @SuppressLint("ViewConstructor")
    private inner class FloatLayout : FrameLayout(activity) {
        private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
        private var lastX = 0f
        private var lastY = 0f
        private var dragging = false

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = drag(ev)

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean {
            drag(ev)
            return true
        }

        private fun drag(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = ev.rawX
                    lastY = ev.rawY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = ev.rawX - lastX
                    val dy = ev.rawY - lastY
                    if (!dragging && config.dragEnable && hypot(dx, dy) > touchSlop) dragging = true
                    if (dragging && config.dragEnable) {
                        // Nothing limits x and y here, so the window can be dragged off the
                        // screen, while EasyFloat keeps a dragged float inside the screen.
                        params.x += if (params.gravity and Gravity.RIGHT == Gravity.RIGHT) -dx.toInt() else dx.toInt()
                        params.y += if (params.gravity and Gravity.BOTTOM == Gravity.BOTTOM) -dy.toInt() else dy.toInt()
                        windowManager.updateViewLayout(this, params)
                        lastX = ev.rawX
                        lastY = ev.rawY
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
            }
            return dragging
        }
    }
}
