/*
 * Each onDraw rebuilds a rounded-rectangle path covering the whole view from the current radius
 * and corner mask, clips the canvas to it, and draws the image inside. The setters call invalidate
 * so that the next draw uses the new values.
 */
package com.nononsenseapps.feeder.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView clipped to a rounded rectangle; setRoundedCorners takes a mask: 1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left. */
class RoundedCornerImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    class Radius(val value: Float)

    private var radius = dipsToPix(4f)
    /**
     * 15 sets all four mask bits, so every corner is rounded.
     */
    private var corners = 15
    private val path = Path()
    private val rect = RectF()

    fun setRadius(radius: Radius) {
        this.radius = radius.value
        invalidate()
    }

    fun setRoundedCorners(corners: Int) {
        this.corners = corners
        invalidate()
    }

    fun dipsToPix(dps: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, resources.displayMetrics)

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // addRoundRect takes x,y radius pairs clockwise from the top-left, so pair i/2 follows
        // mask bit i/2; e.g. corners 3 rounds only the top two corners.
        val radii = FloatArray(8) { i -> if (corners and (1 shl (i / 2)) != 0) radius else 0f }
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
