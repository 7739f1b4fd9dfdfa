/*
 * Builds the span for an iframe node. It wraps the image destination in an AsyncDrawable driven by
 * the configured loader and size resolver. It then returns an AsyncIframeDrawableSpan that also
 * keeps the iframe destination read from the render props.
 */
package io.noties.markwon.iframe;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.ImageSizeResolver;

import java.util.Objects;

public class IframeSpanFactory implements SpanFactory {
    @Override
    public @Nullable Object getSpans(
            @NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {

        // Throws NullPointerException with the message "image-destination" when the props hold no
        // destination, so an iframe node needs one before its span can be built.
        final String destination = Objects.requireNonNull(ImageProps.DESTINATION.get(props), "image-destination");

        final AsyncDrawableLoader asyncDrawableLoader = configuration.asyncDrawableLoader();
        final ImageSizeResolver imageSizeResolver = configuration.imageSizeResolver();

        final AsyncDrawable drawable = new AsyncDrawable(
                destination,
                asyncDrawableLoader,
                imageSizeResolver,
                ImageProps.IMAGE_SIZE.get(props));
        final MarkwonTheme theme = configuration.theme();
        final boolean replacementTextIsLink = ImageProps.REPLACEMENT_TEXT_IS_LINK.get(props, false);
        String iframeDestination= props.get(IframeProps.IFRAME_DESTINATION);
        // A missing iframe destination becomes an empty string, so the span field is never null
        // when set from here.
        iframeDestination = iframeDestination == null ? "" : iframeDestination;
        return new AsyncIframeDrawableSpan(theme, drawable, 0, replacementTextIsLink, iframeDestination);
    }
}
