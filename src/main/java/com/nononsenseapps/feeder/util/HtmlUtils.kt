package com.nononsenseapps.feeder.util

import org.jsoup.Jsoup

// Plain text of an HTML body
fun String.contentText(): String = Jsoup.parse(this).text()

fun String.imageCount(): Int? = naiveFindImageLinkList(this)?.size

// First image of an HTML body, made absolute against base when given
fun String.thumbnail(base: String?): String? =
    Jsoup.parse(this, base ?: "").selectFirst("img[src]")?.let { img -> img.absUrl("src").ifEmpty { img.attr("src") } }
        ?.takeIf { it.isNotBlank() }

fun naiveFindImageLinkList(text: String): List<String>? =
    Jsoup.parse(text).select("img[src]").map { it.attr("src") }.filter { it.isNotBlank() }.distinct().ifEmpty { null }

@JvmName("naiveFindImageLinkListOf")
fun String.naiveFindImageLinkList(): List<String>? = naiveFindImageLinkList(this)
