/*
 * Adds an optional leading system row outside the adapter's own list: counts, lookups and
 * positions share one offset, and both spinner views go through bind.
 */
package cn.caltavia.odbo.mobile.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/** Spinner adapter over entities; with hasSystemItem, position 0 is a system entry whose item is null. */
abstract class SampleEntityAdapter<T>(context: Context, private val hasSystemItem: Boolean = false) :
    ArrayAdapter<T>(context, android.R.layout.simple_spinner_item) {
    private val offset get() = if (hasSystemItem) 1 else 0

    abstract fun displayItemToTextView(textView: TextView, item: T?, position: Int)
    open fun displaySystemToView(textView: TextView, position: Int) {}

    override fun getCount() = super.getCount() + offset
    /**
     * With the system row and items a, b: getCount is 3, getItem(0) is null, getItem(2) is b,
     * getPosition(b) is 2, and an item not in the list keeps its negative result.
     */
    override fun getItem(position: Int): T? = if (position < offset) null else super.getItem(position - offset)
    override fun getPosition(item: T?) = super.getPosition(item).let { if (it < 0) it else it + offset }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
        bind(position, convertView, parent, android.R.layout.simple_spinner_item)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) =
        bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item)

    private fun bind(position: Int, convertView: View?, parent: ViewGroup, layout: Int): View {
        // A recycled view may have shown the other kind of row, so both callbacks must set
        // everything they change.
        val textView = (convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)) as TextView
        if (position < offset) displaySystemToView(textView, position)
        else displayItemToTextView(textView, getItem(position), position)
        return textView
    }
}
