/*
 * Builds an outline of the body's headings each time the observed item changes and sets it as the
 * adapter of outlineListView.
 */
package com.nononsenseapps.feeder.ui.reader.sample

import android.text.Spanned
import android.text.SpannedString
import android.widget.ListView
import androidx.lifecycle.Observer
import com.nononsenseapps.feeder.db.room.FeedItemWithFeed
import io.noties.markwon.core.spans.HeadingSpan

class AbstractReaderFragmentClosure(private val fragment: AbstractReaderFragment, private val outlineListView: ListView) : Observer<FeedItemWithFeed> {

    override fun onChanged(t: FeedItemWithFeed) {
        // Text that is not a Spanned is wrapped, so the click handler can still look up span
        // offsets.
        val spanned = fragment.bodyTextView.text.let { it as? Spanned ?: SpannedString(it) }
        val text = fragment.bodyTextView.text
        // Clicking a heading scrolls the body to that heading's line
        val headerAdapter = HeaderAdapter(fragment.requireContext(), 0, spanned) {
            val line = fragment.bodyTextView.layout.getLineForOffset(spanned.getSpanStart(it))
            fragment.scrollView.scrollTo(0, fragment.bodyTextView.layout.getLineTop(line) + fragment.getHeadHight())
        }
        // Only Spanned text adds headings. Otherwise the outline is empty.
        if (text is Spanned) {
            val spans = text.getSpans(0, text.length, HeadingSpan::class.java)
            // The headings are added in the reverse of the order getSpans returns them.
            headerAdapter.addAll(spans.asList().reversed())
        }
        outlineListView.adapter = headerAdapter
    }

}
