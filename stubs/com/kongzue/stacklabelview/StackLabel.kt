// Stand-in for StackLabel (com.kongzue.stacklabelview), not served here: only the members this app calls.
package com.kongzue.stacklabelview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kongzue.stacklabelview.interfaces.OnLabelClickListener
import com.kongzue.stacklabelview.interfaces.OnLabelLongClickListener

/** Labels as rounded TextViews, laid out in rows that wrap; blank labels (as "".split(",") gives) are skipped. */
class StackLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    val labels: MutableList<String> = ArrayList()

    @set:JvmName("assignOnLabelClickListener")
    var onLabelClickListener: ((Int, View?, String) -> Unit)? = null
    private var onLabelLongClickListener: OnLabelLongClickListener? = null
    private val dp = resources.displayMetrics.density

    fun setOnLabelClickListener(listener: (Int, View?, String) -> Unit) {
        onLabelClickListener = listener
    }

    fun setOnLabelLongClickListener(listener: OnLabelLongClickListener) {
        onLabelLongClickListener = listener
    }

    fun setLabels(list: List<String>?) {
        val copy = list?.toList()
        labels.clear()
        copy?.let { labels.addAll(it.filter { s -> s.isNotBlank() }) }
        reloadViews()
    }

    fun addLabel(label: String): StackLabel {
        labels.add(label)
        reloadViews()
        return this
    }

    fun remove(index: Int): StackLabel {
        if (index in labels.indices) labels.removeAt(index)
        reloadViews()
        return this
    }

    fun isHave(label: String): Boolean = labels.contains(label)

    fun reloadViews() {
        removeAllViews()
        labels.forEachIndexed { index, label ->
            addView(TextView(context).apply {
                text = label
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPadding((10 * dp).toInt(), (4 * dp).toInt(), (10 * dp).toInt(), (4 * dp).toInt())
                background = GradientDrawable().apply {
                    setColor(0x1F888888)
                    cornerRadius = 12 * dp
                }
                setOnClickListener { v -> onLabelClickListener?.invoke(index, v, label) }
                setOnLongClickListener { v -> onLabelLongClickListener?.onLongClick(index, v, label); true }
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val gap = (6 * dp).toInt()
        var x = 0
        var y = 0
        var rowHeight = 0
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth.coerceAtMost(1 shl 29), MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            x += child.measuredWidth + gap
            width = maxOf(width, x - gap)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        val gap = (6 * dp).toInt()
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
