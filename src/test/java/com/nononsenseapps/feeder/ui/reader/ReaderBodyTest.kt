/*
 * Robolectric tests of how the reader renders an item's HTML body into an HtmlTextView and where a
 * tap on a link goes. Every click listener appends a tagged line such as "url …" or "video …" to
 * clicked, so a test can check both which listener fired and with what URL. render runs the HTML
 * through Markwon with the app's HTML parser, then measures and lays out the view, so that its
 * text layout exists when tap looks for a link's position.
 */
package com.nononsenseapps.feeder.ui.reader

import android.text.Spanned
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import com.nononsenseapps.feeder.model.GlobalViewModelHtmlParser
import com.nononsenseapps.feeder.ui.common.htmlview.HtmlTextView
import com.nononsenseapps.feeder.ui.common.htmlview.listener.MediaClickListener
import io.noties.markwon.Markwon
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.html.HtmlFormatPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode gives real text measuring, so line positions, and the tap coordinates taken
 * from them, match the rendered text.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderBodyTest {
    private val context = RuntimeEnvironment.getApplication()
    private val clicked = mutableListOf<String>()
    private val body = HtmlTextView(context).apply {
        setUrlClickListener { clicked += "url $it" }
        setMediaClickListener(object : MediaClickListener {
            override fun onImageclickListener(imgUrl: String?) { clicked += "image $imgUrl" }
            override fun onVideoClickListener(videoUrl: String?) { clicked += "video $videoUrl" }
            override fun onAudioClickListener(audioUrl: String?) { clicked += "audio $audioUrl" }
            override fun onIframeClickListener(videoUrl: String?) { clicked += "iframe $videoUrl" }
        })
    }

    private fun render(html: String): Spanned {
        Markwon.builder(context).usePlugin(CorePlugin.create())
            .usePlugin(HtmlFormatPlugin(GlobalViewModelHtmlParser())).build()
            .setMarkdown(body, html)
        // The width is fixed at 1000 px and the height is left unspecified, so the view grows to
        // the full height of its text and no link is cut off.
        val spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        body.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        body.layout(0, 0, 1000, body.measuredHeight)
        return body.text as Spanned
    }

    private fun tap(text: Spanned, link: URLSpan) {
        // Aims one character into the link, so the point lies inside its span rather than on its
        // edge. x adds the left padding because Layout coordinates leave padding out, and y is the
        // middle of the link's line.
        val offset = text.getSpanStart(link) + 1
        val line = body.layout.getLineForOffset(offset)
        val x = body.layout.getPrimaryHorizontal(offset) + body.totalPaddingLeft
        val y = (body.layout.getLineTop(line) + body.layout.getLineBottom(line)) / 2f + body.totalPaddingTop
        // A down and then an up at the same point are what the view reads as a tap on the span.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            body.onTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0))
        }
    }

    @Test
    fun itemBodyShowsTextAndLinks() {
        val text = render("<h2>Title</h2><p>Read <a href=\"https://example.com/a\">the post</a> now.</p>")
        // The heading and the paragraph each become one line, with their tags removed.
        assertEquals("Title\nRead the post now.", text.toString().trim())
        val link = text.getSpans(0, text.length, URLSpan::class.java).single()
        assertEquals("https://example.com/a", link.url)
        tap(text, link)
        assertEquals(listOf("url https://example.com/a"), clicked)
    }

    @Test
    fun videoTagBecomesALinkToThePlayer() {
        val text = render("<p>Clip:</p><video src=\"https://example.com/v.mp4?x=1\"></video>")
        // A video tag has no text of its own, yet its URL, query string included, appears in the
        // text as a link. A tap on it reaches the video listener, not the URL one.
        assertTrue(text.toString().contains("https://example.com/v.mp4?x=1"))
        tap(text, text.getSpans(0, text.length, URLSpan::class.java).single())
        assertEquals(listOf("video https://example.com/v.mp4?x=1"), clicked)
    }
}
