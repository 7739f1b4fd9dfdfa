package io.noties.markwon.iframe;

import io.noties.markwon.Prop;

public abstract class IframeProps {

    /** the page an iframe, video or audio tag points to (the image destination holds its thumbnail) */
    public static final Prop<String> IFRAME_DESTINATION = Prop.of("iframe-destination");

    private IframeProps() {
    }
}
