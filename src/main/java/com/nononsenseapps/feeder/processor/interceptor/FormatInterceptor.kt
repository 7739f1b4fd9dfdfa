/*
 * Reformats HTML item bodies before passing them down the chain. It acts on items whose body
 * format is unset or HTML and whose feed has bodyReFormat on. For those, formatBodyText rebuilds
 * the description from the context's parsed document, using the filter strings and regex
 * replacements held in the companion object. Other items go on untouched.
 */
package com.nononsenseapps.feeder.processor.interceptor

import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.ITEM_BODY_FORMAT_TYPE_HTML
import com.nononsenseapps.feeder.db.entity.ITEM_BODY_FORMAT_TYPE_NO_SET
import com.nononsenseapps.feeder.processor.Interceptor
import timber.log.Timber
import kotlin.text.Regex

class FormatInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): FeedItem {
        val feed = chain.feed
        val feedItem = chain.feedItem
        val processContext = chain.processContext

        if (arrayOf(ITEM_BODY_FORMAT_TYPE_NO_SET, ITEM_BODY_FORMAT_TYPE_HTML).contains(feedItem.bodyFormatType)) {
            var description = feedItem.description
            Timber.d("FormatInterceptor feedItemId:" + feedItem.id)
            // getDocument receives the raw description; formatBodyText serializes that document,
            // applies the replacements and raises modifyFlag only when something matched.
            if (feed.bodyReFormat) description = formatBodyText(processContext.getDocument(description),processContext, feedItem.id )
            feedItem.description = description
        }

        return chain.proceed(feed, feedItem)
    }

    companion object {
        val filterList = listOf<String>()

        /**
         * Regexes are applied in map order. This one turns a paragraph holding only a line break
         * or non-breaking space into a single <br/>, allowing one attribute-free tag around it, so
         * <p class="x"><span><br/></span></p> becomes <br/>.
         */
        val pattenReplaces =  mapOf<Regex, String>(
            //            <p><span><br></span></p>
            Regex("""<p\b[^<>]*>(<\w*>)?(<br[/]?>|&nbsp;)(</\w*>)?</p>""") to "<br/>",
        )
    }
}
