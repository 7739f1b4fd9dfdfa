/*
 * Singleton initializer for GlobalViewModel's lazy htmlParser; each invoke builds a new parser
 * from an empty-tag replacement and a sample block handler.
 */
package com.nononsenseapps.feeder.model

import io.noties.markwon.html.HtmlEmptyTagFormatReplacement
import io.noties.markwon.html.MarkwonHtmlParserFormatImpl

internal object GlobalViewModelHtmlParser : () -> MarkwonHtmlParserFormatImpl {
    override fun invoke(): MarkwonHtmlParserFormatImpl {
        return MarkwonHtmlParserFormatImpl(
            HtmlEmptyTagFormatReplacement(),
            MarkwonHtmlParserFormatImpl.SampleBlockHandler(),
        )
    }
}
