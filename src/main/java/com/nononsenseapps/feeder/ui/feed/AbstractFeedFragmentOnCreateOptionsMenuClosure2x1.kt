/*
 * SearchPopCallback that passes a date-range query straight to the fragment. A text query is put
 * into the search view without submitting it, then handed to the fragment's item search.
 */
package com.nononsenseapps.feeder.ui.feed

import androidx.appcompat.widget.SearchView

import java.util.Date

class AbstractFeedFragmentOnCreateOptionsMenuClosure2x1(private val searchView: SearchView, private val fragment: AbstractFeedFragment):
        SearchPopCallback
{
    override fun queryByDateTime(firstDay: Date, lastDay: Date) {
        fragment.queryByDate(firstDay, lastDay)
    }

    override fun queryByString(queryString: String) {
        searchView.setQuery(queryString, false)
        fragment.searchItems(queryString)
    }
}
