/*
 * Checks that text built by each QRScanReturnType is told apart by getQRScanType and unwrapped
 * back to the exact URL by getContent, and that text built by neither type is classed as OTHER.
 */
package com.nononsenseapps.feeder.util

import org.junit.Assert.assertEquals
import org.junit.Test

class QRScanUtilsTest {
    @Test
    fun scannedTextIsRoutedByItsType() {
        val feed = QRScanReturnType.FEED.buildContent("https://example.com/feed.xml")
        assertEquals(QRScanReturnType.FEED, QRScanUtils.getQRScanType(feed))
        assertEquals("https://example.com/feed.xml", QRScanReturnType.FEED.getContent(feed))

        val opml = QRScanReturnType.OPML.buildContent("http://192.168.1.2:8080/feed.opml")
        assertEquals(QRScanReturnType.OPML, QRScanUtils.getQRScanType(opml))
        assertEquals("http://192.168.1.2:8080/feed.opml", QRScanReturnType.OPML.getContent(opml))

        assertEquals(QRScanReturnType.OTHER, QRScanUtils.getQRScanType("some text https://example.com/a"))
    }
}
