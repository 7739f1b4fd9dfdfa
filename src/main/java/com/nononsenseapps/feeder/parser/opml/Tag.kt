/*
 * Builds a tree of XML-style tags and renders it as indented text. initTag runs a configuration
 * block on a new child and then appends it, so children render in the order they were added.
 * render writes the opening tag with its attributes, then each child indented two more spaces, or
 * a self-closing tag when there are no children.
 */
package com.nononsenseapps.feeder.parser.opml

abstract class Tag(val name: String) : Element {

    val children = ArrayList<Element>()
    /**
     * Insertion order is kept, so attributes render in the order they were set.
     */
    val attributes = LinkedHashMap<String, String>()

    private fun renderAttributes(): String {
        val sb = StringBuilder()
        for (key in attributes.keys) {
            sb.append(" $key=\"${attributes[key]}\"")
        }
        return sb.toString()
    }

    fun <T : Element> initTag(tag: T, init: T.() -> Unit): T {
        tag.init()
        children.add(tag)
        return tag
    }

    override fun render(builder: StringBuilder, indent: String) {
        builder.append("$indent<$name${renderAttributes()}")
        if (children.isEmpty()) {
            builder.append("/>\n")
        } else {
            builder.append(">\n")
            for (c in children) {
                c.render(builder, "$indent  ")
            }
            builder.append("$indent</$name>\n")
        }
    }

    override fun toString(): String {
        val builder = StringBuilder()
        render(builder, "")
        return builder.toString()
    }
}
