/*
 * Callbacks for a search popup, by text or date range.
 */
package com.nononsenseapps.feeder.ui.feed

import java.util.Date

interface SearchPopCallback {
    fun queryByString(queryString: String)
    fun queryByDateTime(from: Date, to: Date)
}
