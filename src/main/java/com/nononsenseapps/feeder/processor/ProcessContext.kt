/*
 * Holds per-dispatch state that interceptors share: a change flag and a parsed document.
 */
package com.nononsenseapps.feeder.processor

import android.content.Context

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class ProcessContext(val context: Context) {
    var modifyFlag = false

    private var document: Document? = null

    /**
     * Parses only on the first call; later calls ignore doc and return that first document.
     */
    fun getDocument(doc: String): Document {
        if (document == null) {
            document = Jsoup.parse(doc)
        }
        return document!!
    }


}
