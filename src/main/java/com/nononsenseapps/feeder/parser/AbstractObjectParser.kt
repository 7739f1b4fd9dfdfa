package com.nononsenseapps.feeder.parser

import com.nononsenseapps.feeder.net.NetManager
import com.nononsenseapps.jsonfeed.AbstractJsonParser
import com.rometools.rome.io.ParsingFeedException
import com.rometools.rome.io.XmlReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.net.URL
import java.nio.charset.Charset
import okhttp3.Response
import timber.log.Timber

/**
 * Base for parsers that turn a URL, an HTTP response or raw feed bytes into an object of type T.
 */
abstract class AbstractObjectParser<T>(
    @Volatile
    var jsonParser: AbstractJsonParser<T>,
    val netManager: NetManager = NetManager(jsonParser.httpClient)
) {

    /**
     * Fetches the url through the net manager
     */
    suspend fun getResponse(url: URL,
                            allowAuthorization: Boolean,
                            timeoutInSeconds: Long = 30): Response {
        return netManager.getResponse(url, allowAuthorization, timeoutInSeconds)
    }

    /**
     * Convenience method that calls safeBody on the response then invokes
     * parseObjectResponse(response, bytes). If the body is null, then does not call parse, and simply returns null
     */
    fun parseObjectResponse(response: Response): T? {
        // When safeBody returns null, the abstract parser is skipped and null is returned.
        return response.safeBody()
                ?.let { parseObjectResponse(response, it) }
    }

    /**
     * Setup the parser assuming the source is a local file
     */
    abstract fun setup(file: File): AbstractObjectParser<T>

    /**
     * Fetches the url and parses the response. Any error is wrapped in an ObjectParsingError.
     */
    suspend fun parseObjectUrl(url: URL): T? {
        try {
            // This stays null when the callback never runs or the response has no body.
            var feed: T? = null
            netManager.curlAndOnResponse(url) {
                feed = parseObjectResponse(it)
            }
            return feed
        } catch (t: Throwable) {
            // Any Throwable from fetching or parsing is rethrown as ObjectParsingError with the
            // url as its message.
            throw ObjectParsingError(t, url.toString())
        }
    }

    /**
     * Bytes are safe (eg, utf-8 conversion already performed)
     */
    abstract fun parseObjectResponse(
            response: Response,
            bytes: ByteArray): T

    /**
     * Parses rss/atom but with error handling afterwards, to retry parse after some tricks
     */
    internal fun parseRssAtomBytes(
            baseUrl: URL,
            feedXml: ByteArray): T {
        // The raw bytes are parsed first. Only ParsingFeedException and NumberFormatException lead
        // to a cleaned retry; any other exception from this first attempt propagates unwrapped.
        return try {
            ByteArrayInputStream(feedXml)
                    .use {
                        parseFeedInputStream(baseUrl, it)
                    }
        } catch (e: ParsingFeedException) {
            try {
                Timber.d("parser FeedException then filter error xml char..")

                // Try again, this time filtering out error values
                val utfStringAndBuffer = ByteArrayInputStream(feedXml)
                        .use { stream ->
                            XmlReader(stream).use {
                                // Hopefully we have this attribute after fetching stream
                                // otherwise fall back on utf-8 as that is the most common encoding anyway
                                it.encoding to it.readText()
                            }
                        }

                // Text decoded by XmlReader has every errorXmlCharPattern match removed, then is
                // re-encoded with the detected encoding, or UTF-8 when none was found.
                val xmlChars = errorXmlCharPattern.replace(utfStringAndBuffer.second, "")

                ByteArrayInputStream(xmlChars.toByteArray(Charset.forName(utfStringAndBuffer.first
                        ?: "UTF-8")))
                        .use {
                            parseFeedInputStream(baseUrl, it)
                        }
            } catch (t: Throwable) {
                // If the retry also fails, that failure is wrapped and the first
                // ParsingFeedException is not kept.
                throw ObjectParsingError(t, baseUrl.toString())
            }
        } catch (e: NumberFormatException) {
            // Try again, this time with the slash pattern removed
            try {
                val utfStringAndBuffer = ByteArrayInputStream(feedXml)
                        .use { stream ->
                            XmlReader(stream).use {
                                // Hopefully we have this attribute after fetching stream
                                // otherwise fall back on utf-8 as that is the most common encoding anyway
                                it.encoding to it.readText()
                            }
                        }

                // In this path only slashPattern matches are removed. The decode and re-encode
                // steps match the ParsingFeedException path.
                val xmlChars = slashPattern.replace(utfStringAndBuffer.second, "")

                ByteArrayInputStream(xmlChars.toByteArray(Charset.forName(utfStringAndBuffer.first
                        ?: "UTF-8")))
                        .use {
                            parseFeedInputStream(baseUrl, it)
                        }
            } catch (t: Throwable) {
                throw ObjectParsingError(t, baseUrl.toString())
            }
        }
    }

    abstract fun parseFeedInputStream(url: URL, inputStream: InputStream): T

    /**
     * Generic parse error
     */
    class ObjectParsingError : Exception {
        /**
         * The url becomes the exception message and e is kept as the cause. Without a url the
         * message is empty.
         */
        constructor(e: Throwable, url: String = "") : super(url, e)
    }
}
