/*
 * Each constant tags QR content with its prefix through buildContent and strips the prefix again
 * through getContent, which returns the text unchanged when the prefix is absent.
 */
package com.nononsenseapps.feeder.util

enum class QRScanReturnType(private val prefix: String) {
    FEED("feed:"),
    OPML("opml:"),
    OTHER("");

    fun buildContent(content: String): String = prefix + content

    fun getContent(content: String): String = content.removePrefix(prefix)
}
