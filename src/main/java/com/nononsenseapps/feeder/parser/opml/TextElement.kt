/*
 * A text leaf that renders its text on its own indented line.
 */
package com.nononsenseapps.feeder.parser.opml

class TextElement(val text: String) : Element {
    override fun render(builder: StringBuilder, indent: String) {
        builder.append("$indent$text\n")
    }
}
