package com.nononsenseapps.feeder.model

import io.noties.markwon.html.HtmlEmptyTagFormatReplacement
import io.noties.markwon.html.MarkwonHtmlParserFormatImpl
import io.noties.markwon.html.TrimmingAppender

internal object GlobalViewModelHtmlParser : () -> MarkwonHtmlParserFormatImpl {
    override fun invoke(): MarkwonHtmlParserFormatImpl {
        return MarkwonHtmlParserFormatImpl(
            HtmlEmptyTagFormatReplacement(),
            TrimmingAppender.Impl(),
            MarkwonHtmlParserFormatImpl.SampleBlockHandler(),
        )
    }
}
