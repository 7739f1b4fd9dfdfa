/*
 * A commonmark Image subtype that adds no state; its constructor only delegates to Image.
 */
package io.noties.markwon.iframe;

import org.commonmark.node.Image;

public class Iframe extends Image {

    public Iframe() {
        super();
    }

}
