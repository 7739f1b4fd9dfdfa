/*
 * A DrawerLayout with a transparent scrim. A caller-supplied check on raw screen coordinates can
 * stop it from intercepting a touch.
 */
package com.nononsenseapps.feeder.ui.common

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout

/**
 * 平板用的 DrawerLayout：
 * 遮罩颜色透明，并可按触摸位置禁止拦截触摸事件
 */
class PadDrawerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : DrawerLayout(context, attrs, defStyle) {
    init {
        // 将遮罩颜色设置为透明
        setScrimColor(Color.TRANSPARENT)
    }

    /**
     * Returning true declines interception so the children get the event. When this is null,
     * DrawerLayout's default behavior applies.
     */
    var interruptTouchEventDisableCheck: ((x: Float, y: Float) -> Boolean)? = null

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        val interruptCheck = interruptTouchEventDisableCheck
        if (interruptCheck != null) {
            // A null event throws here when a check is set.
            if (interruptCheck(event!!.rawX, event.rawY)) {
                return false
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
