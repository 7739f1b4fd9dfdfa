/*
 * Lets a tag take text children by putting unary plus before a string.
 */
package com.nononsenseapps.feeder.parser.opml

abstract class TagWithText(name: String) : Tag(name) {
    operator fun String.unaryPlus() {
        children.add(TextElement(this))
    }
}
