/*
 * A small builder for OPML: opml { head { } body { outline() } } assembles a tree of Tags that
 * render themselves into a StringBuilder. writeOutputString uses it to append an XML header and an
 * OPML 1.1 document holding every tag and its feeds.
 */
package com.nononsenseapps.feeder.parser.opml

import com.nononsenseapps.feeder.db.entity.Feed

interface Element {
    fun render(builder: StringBuilder, indent: String)
}

class Opml : Tag("opml") {
    init {
        attributes["version"] = "1.1"
    }

    fun head(init: Head.() -> Unit) = initTag(Head(), init)
    fun body(init: Body.() -> Unit) = initTag(Body(), init)
}

class Head : Tag("head") {
    fun title(init: Title.() -> Unit) = initTag(Title(), init)
}

abstract class OutlineParent(name: String) : Tag(name) {
    /**
     * The title fills both the title and text attributes; type and xmlUrl are written only when
     * given.
     */
    fun outline(title: String, type: String? = null, xmlUrl: String? = null, init: Outline.() -> Unit = {}) =
        initTag(Outline(), init).apply {
            attributes["title"] = title
            attributes["text"] = title
            type?.let { attributes["type"] = it }
            xmlUrl?.let { attributes["xmlUrl"] = it }
        }
}

class Body : OutlineParent("body")

class Outline : OutlineParent("outline")

fun opml(init: Opml.() -> Unit): Opml = Opml().apply(init)

/**
 * The ampersand is replaced first so that entities added later are not escaped twice; e.g. a&b<c
 * becomes a&amp;b&lt;c.
 */
fun escape(s: String): String = s.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&apos;")
    .replace("<", "&lt;").replace(">", "&gt;")

// All feeds as an OPML document, one outline per tag holding its feeds
fun StringBuilder.writeOutputString(tags: Iterable<String>, feedsWithTag: (String) -> Iterable<Feed>) {
    append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
    opml {
        head { title { +"Feeder" } }
        body {
            fun OutlineParent.feeds(tag: String) = feedsWithTag(tag).forEach {
                outline(escape(it.displayTitle), "rss", escape(it.url.toString()))
            }
            // Feeds with the empty tag go straight into body; every other tag becomes an outline
            // wrapping its feeds.
            tags.forEach { tag -> if (tag.isEmpty()) feeds(tag) else outline(escape(tag)) { feeds(tag) } }
        }
    }.render(this, "")
}
