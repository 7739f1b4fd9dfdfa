/*
 * Rewrites an item body by serializing a Jsoup document and replacing each filter string with a
 * space. It then replaces each regex match with its mapped text, and reports any change through
 * the optional process context.
 */
@file:JvmName("FormatInterceptorKt")

package com.nononsenseapps.feeder.processor.interceptor

import com.nononsenseapps.feeder.processor.ProcessContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import timber.log.Timber
import kotlin.text.Regex

/**
 * Parses raw HTML and formats it with no process context, so no modification flag can be set by
 * this path.
 */
fun formatBodyText(bodyText: String, feedItemId: Long): String {
    return formatBodyText(Jsoup.parse(bodyText), feedItemId = feedItemId)
}

fun formatBodyText(document: Document, processContext: ProcessContext? = null, feedItemId: Long): String {
    // The text edited is Document.toString(), the outer HTML of the whole document, not just the
    // body fragment.
    var bodyText = document.toString()
    FormatInterceptor.filterList.forEach {
        if (bodyText.contains(it)) {
            Timber.d("FormatInterceptor feedItemId:" + feedItemId + " String match :" + it)
            bodyText = bodyText.replace(it, " ")
            // The flag is only ever raised here and never cleared, so a change reported by an
            // earlier step survives.
            processContext?.modifyFlag = true
        }
    }

    FormatInterceptor.pattenReplaces.forEach {
        if (it.key.containsMatchIn(bodyText)) {
            Timber.d("FormatInterceptor feedItemId:" + feedItemId + " patten match :" + it.key.toString())
            bodyText = it.key.replace(bodyText, it.value)
            processContext?.modifyFlag = true
        }
    }

    return bodyText
}
