package com.nononsenseapps.feeder.net

import java.net.URL
import org.jsoup.Jsoup

// Fetches a web page and keeps its main content (the <article>, else the <body>) as HTML
object HtmlPageLoader {
    suspend fun loadHtmlPage(url: String): String? {
        val html = NetManager.defaultNetManager.curl(URL(url)) ?: return null
        val document = Jsoup.parse(html, url)
        document.select("script, style, noscript, iframe, nav, header, footer, form").remove()
        val main = document.selectFirst("article") ?: document.selectFirst("main") ?: document.body()
        document.select("[src], [href]").forEach { e ->
            if (e.hasAttr("src")) e.attr("src", e.absUrl("src"))
            if (e.hasAttr("href")) e.attr("href", e.absUrl("href"))
        }
        return main.html().takeIf { it.isNotBlank() }
    }
}
