/*
 * A tag that can hold text and renders with the element name title.
 */
package com.nononsenseapps.feeder.parser.opml

class Title : TagWithText("title")
