/*
 * Shows a map in a spinner: its entries are copied once into Pairs at construction, in the map's
 * iteration order, so later changes to the map do not appear.
 */
package cn.caltavia.odbo.mobile.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/** Spinner adapter over the entries of a map, as Pairs (key, value); the text is toString(value). */
abstract class SampleMapEntityAdapter<V>(context: Context, map: Map<*, V>) :
    ArrayAdapter<Pair<*, V>>(context, android.R.layout.simple_spinner_item, map.map { it.key to it.value }) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    abstract fun toString(itemValue: V): String

    // super sets the Pair's own text, such as (3, x), and that text is then replaced by
    // toString(x).
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = toString(getItem(position)!!.second) }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getDropDownView(position, convertView, parent) as TextView).apply { text = toString(getItem(position)!!.second) }
}
