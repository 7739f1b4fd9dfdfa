/*
 * Classifies scanned text by the prefixes that QRScanReturnType defines.
 */
package com.nononsenseapps.feeder.util

object QRScanUtils {
    @JvmStatic
    fun getQRScanType(content: String?): QRScanReturnType {
        // Null gives OTHER. Surrounding whitespace is trimmed before matching, and the match is
        // case-sensitive.
        val text = content?.trim() ?: return QRScanReturnType.OTHER
        return when {
            // buildContent with nothing appended yields the bare prefix.
            text.startsWith(QRScanReturnType.FEED.buildContent("")) -> QRScanReturnType.FEED
            text.startsWith(QRScanReturnType.OPML.buildContent("")) -> QRScanReturnType.OPML
            else -> QRScanReturnType.OTHER
        }
    }
}
