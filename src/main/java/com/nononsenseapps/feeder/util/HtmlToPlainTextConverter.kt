/*
 * The converter walks the parsed body depth-first, appending text, line breaks and image alt text
 * to one builder, then normalises the whitespace. Block elements add a newline both on entry and
 * on exit, so adjacent blocks leave several newlines in a row, which the final replacements
 * collapse.
 */
package com.nononsenseapps.feeder.util

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor

/** Html to readable plain text: block elements and <br> become line breaks, images their alt text. */
class HtmlToPlainTextConverter {
    fun convert(html: String): String {
        val sb = StringBuilder()
        NodeTraversor.traverse(object : NodeVisitor {
            override fun head(node: Node, depth: Int) {
                when {
                    node is TextNode -> sb.append(node.text())
                    // Other node kinds, such as comments, add nothing.
                    node !is Element -> {}
                    node.normalName() == "br" || node.isBlock -> sb.append('\n')
                    node.normalName() == "img" -> sb.append(node.attr("alt"))
                }
            }

            override fun tail(node: Node, depth: Int) {
                if (node is Element && node.isBlock) sb.append('\n')
            }
        }, Jsoup.parse(html).body())
        // First, spaces, tabs and no-break spaces before a newline, together with all whitespace
        // after it, become one newline, so blank lines collapse; then any remaining runs become a
        // single space. For <p>a</p><p>b</p> the builder holds \n\na\n\nb\n\n, which ends as a\nb.
        return sb.replace(Regex("[ \\t\\u00a0]*\\n\\s*"), "\n").replace(Regex("[ \\t\\u00a0]+"), " ").trim()
    }
}
