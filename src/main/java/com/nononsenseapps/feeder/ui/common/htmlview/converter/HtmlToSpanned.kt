/*
 * Converts HTML to a styled Spanned for places that show no images. Image spans and the text they
 * cover are removed, and each link is rewritten with an absolute URL when a base is given.
 */
package com.nononsenseapps.feeder.ui.common.htmlview.converter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.URLSpan
import androidx.core.text.HtmlCompat
import java.net.URL

/** HTML (a title) as styled text without its images; relative links resolved against [baseUrl]. */
@Suppress("UNUSED_PARAMETER")
fun toSpannedWithNoImages(context: Context, html: String, baseUrl: URL?): Spanned {
    val text = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
    // Spans are removed from last to first so each deletion leaves the offsets of the spans not
    // yet handled unchanged.
    text.getSpans(0, text.length, ImageSpan::class.java).sortedByDescending { text.getSpanStart(it) }.forEach {
        val start = text.getSpanStart(it)
        val end = text.getSpanEnd(it)
        text.removeSpan(it)
        text.delete(start, end)
    }
    if (baseUrl != null) {
        text.getSpans(0, text.length, URLSpan::class.java).forEach {
            // An address that cannot be resolved keeps its original span.
            val absolute = runCatching { URL(baseUrl, it.url).toString() }.getOrNull() ?: return@forEach
            val start = text.getSpanStart(it)
            val end = text.getSpanEnd(it)
            text.removeSpan(it)
            // The replacement span uses exclusive flags, not the flags of the span it replaces.
            text.setSpan(URLSpan(absolute), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return text
}
