/*
 * Fills the reader screen from the item flow of the fragment's view model, redrawing it for each
 * emitted item whose id is not 0. For each item it sets the title, feed name, byline, word count,
 * feature label, tags and markdown body, in that order. It then rebuilds the similar-items list
 * from the view model's similarityItems and globalViewModel.nextItem(). It runs as a suspend block
 * that takes a CoroutineScope, and it stays suspended in collect while the flow is being
 * collected.
 */
package com.nononsenseapps.feeder.ui.reader.sample

import android.view.View
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.common.htmlview.converter.toSpannedWithNoImages
import kotlinx.coroutines.CoroutineScope
import org.joda.time.DateTimeZone

class AbstractReaderFragmentBindViewModelClosure1x1(private val fragment: AbstractReaderFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An item with id 0 is skipped, so the screen keeps showing the previous item.
        fragment.feedItemViewModel.liveItemFlow.collect { value ->
            if (value.id == 0L) return@collect

            // The list is cleared before the fields are redrawn and is refilled only at the end,
            // through submitList.
            fragment.simalarityListAdapter.clearItems()

            // An empty formatted title falls back to plainTitle. Otherwise the title is turned
            // into spans with images stripped, and feedUrl is passed to the converter.
            if (value.title.isEmpty()) {
                fragment.titleTextView.text = value.plainTitle
            } else {
                fragment.titleTextView.text = toSpannedWithNoImages(fragment.requireContext(), value.title, value.feedUrl)
            }

            fragment.mFeedTitleTextView.text = value.feedDisplayTitle
            val pubDate = value.pubDate
            val author = value.author

            // There are three byline cases. With a date but no author it uses on_date. With both
            // it uses by_author_on_date, with the author passed through unicodeWrap. Without a
            // date the view is hidden, so an author with no date shows nothing.
            if (author == null && pubDate != null) {
                fragment.mAuthorTextView.visibility = View.VISIBLE
                // The date is moved to the device's default time zone before it is formatted with
                // dateTimeFormat.
                fragment.mAuthorTextView.text = fragment.getString(R.string.on_date, pubDate.withZone(DateTimeZone.getDefault()).toString(fragment.dateTimeFormat))
            } else if (author != null && pubDate != null) {
                fragment.mAuthorTextView.visibility = View.VISIBLE
                fragment.mAuthorTextView.text = fragment.getString(R.string.by_author_on_date, fragment.unicodeWrap(author), pubDate.withZone(DateTimeZone.getDefault()).toString(fragment.dateTimeFormat))
            } else {
                fragment.mAuthorTextView.visibility = View.GONE
            }

            fragment.storyWordCount.text = "${value.wordCount} word"

            /**
             * Display feature and tags
             */
            fragment.feedItemViewModel.apply {
                // The feature label needs both the item's feature and the view model's
                // feedItemFeature. If the item has a feature but feedItemFeature is null, the view
                // keeps whatever visibility and text it had.
                if (value.feature != null) {
                    val feature = feedItemFeature
                    if (feature != null) {
                        fragment.itemFeatureView.visibility = View.VISIBLE
                        fragment.itemFeatureView.text = feature.title
                    }
                } else {
                    fragment.itemFeatureView.visibility = View.GONE
                }

                val tags = value.itemTags
                if (tags.isNotEmpty()) {
                    fragment.itemTagsView.visibility = View.VISIBLE
                    // The tags are split on commas, so "news,tech" gives two labels.
                    fragment.itemTagsView.setLabels(tags.split(","))
                } else {
                    fragment.itemTagsView.visibility = View.GONE
                }
            }

            fragment.markwon.setMarkdown(fragment.bodyTextView, value.description)

            // This makes the activity rebuild its options menu for the newly shown item.
            fragment.requireActivity().invalidateOptionsMenu()

            // The next item goes first, unless contains finds it already there. With similar items
            // [B, C] and next item A the list becomes [A, B, C]. With next item B it stays [B, C].
            val combiner = mutableListOf<PreviewItem>()
            combiner.addAll(fragment.feedItemViewModel.similarityItems)
            val next = fragment.globalViewModel.nextItem()
            next?.let {
                if (combiner.contains(it).not()) {
                    combiner.add(0, it)
                }
            }
            fragment.simalarityListAdapter.submitList(combiner)

            // The body gets a scroll callback only when the saved scroll line is 0, and it is
            // passed windowHeight.
            if (fragment.feedItemViewModel.readLastScrollLine == 0)
                fragment.bodyTextView.parentScrollChanged(0, fragment.feedItemViewModel.readLastScrollLine, -1, fragment.windowHeight)
        }
    }
}
