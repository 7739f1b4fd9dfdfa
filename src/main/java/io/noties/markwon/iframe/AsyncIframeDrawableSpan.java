/*
 * Image span that also carries an iframe destination string next to the drawable it draws. The
 * constructor passes everything except that string on to AsyncDrawableSpan.
 */
package io.noties.markwon.iframe;

import androidx.annotation.NonNull;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableSpan;

public class AsyncIframeDrawableSpan extends AsyncDrawableSpan {
    /**
     * Public and mutable. IframeSpanFactory always passes a non-null value here, using an empty
     * string when none is set.
     */
    public String destination = null;
    public AsyncIframeDrawableSpan(
            @NonNull MarkwonTheme theme,
            @NonNull AsyncDrawable drawable,
            int verticalAlignment,
            boolean replacementTextIsLink,
            String destination
    ) {
        super(theme, drawable, verticalAlignment, replacementTextIsLink);
        this.destination=destination;
    }

}
