/*
 * Card-style feed row that combines two other variants. It styles the title and snippet exactly as
 * FeedItemHolder does. It uses the 8 dp image corners and click-free image of FeedItemHolder_Big.
 * Because it subclasses FeedItemHolder_Mini directly, changes to either of those classes do not
 * reach it and must be repeated here.
 */
package com.nononsenseapps.feeder.ui.feed

import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.common.RoundedCornerImageView

class FeedItemHolder_Card(
        view: View,
        actionCallback: ActionCallback,
        noContextMenu: Boolean
) : FeedItemHolder_Mini(view, actionCallback, noContextMenu) {

    init {
        imageView.setRadius(RoundedCornerImageView.Radius(imageView.dipsToPix(8f)))
    }

    /**
     * Same span layout as FeedItemHolder.fillTitle. The body style runs from the end of the title
     * to the end of the text. The unread or read title style covers the title itself.
     */
    override fun fillTitle(isRead: Boolean) {
        titleTextView.visibility = View.VISIBLE
        rssItem?.let {

            val textToDisplay = if (it.plainSnippet.isEmpty()) {
                it.plainTitle
            } else {
                "${it.plainTitle} \n.\t\t${it.plainSnippet}…"
            }
            // Display bold title if unread
            val styledTitle = SpannableString(textToDisplay)
            styledTitle.setSpan(
                    TextAppearanceSpan(
                            view.context,
                            R.style.TextAppearance_ListItem_Body
                    ),
                    it.plainTitle.length,
                    textToDisplay.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // An unread item passed with isRead true is still drawn with the read style.
            if (it.unread && !isRead) {
                styledTitle.setSpan(
                        TextAppearanceSpan(
                                view.context,
                                R.style.TextAppearance_ListItem_Title
                        ),
                        0,
                        it.plainTitle.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                styledTitle.setSpan(
                        TextAppearanceSpan(
                                view.context,
                                R.style.TextAppearance_ListItem_Title_Read
                        ),
                        0,
                        it.plainTitle.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            titleTextView.text = styledTitle
        }
    }

    override fun initListener() {
        // Set after super.initListener because attaching a click listener makes a view clickable
        // again; in the reverse order these flags could be undone.
        super.initListener()
        // If ImageView is clickable it dominates click events
        imageView.isClickable = false
        imageView.isLongClickable = false
    }
}
