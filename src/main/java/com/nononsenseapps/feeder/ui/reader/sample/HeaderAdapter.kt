/*
 * Lists HeadingSpan items as clickable rows, each showing the text the span covers in the given
 * Spanned, indented by heading level, and handing the span to onClick when tapped.
 */
package com.nononsenseapps.feeder.ui.reader.sample

import android.content.Context
import android.os.Build
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.nononsenseapps.feeder.ui.R
import io.noties.markwon.core.spans.HeadingSpan

class HeaderAdapter(context: Context, resource: Int, val spanned: Spanned, val onClick: (HeadingSpan) -> Unit) : ArrayAdapter<HeadingSpan>(context, resource) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val textView = TextView(parent.context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(R.style.TextAppearance_Reader_Body)
        }
        getItem(position)!!.run {
            val startIndex = spanned.getSpanStart(this)
            val endIndex = spanned.getSpanEnd(this)
            // Adds two dots per level above one and turns newlines into spaces, e.g. a level-3
            // span over the lines "A" and "B" shows "....A B".
            textView.text = "..".repeat(this.level - 1) + spanned.subSequence(startIndex, endIndex).toString().replace("\n"," ")
            textView.setOnClickListener { onClick(this) }
        }

        return textView
    }

}
