/*
 * Builds the span for an image node. It creates an AsyncRecycleDrawable for the destination from
 * the configured loader, the size resolver and the declared image size. That drawable is wrapped
 * in an AsyncRecycleDrawableSpan, which GlideImagesWithGifPlugin later finds and preloads.
 */
package io.noties.markwon.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.MarkwonTheme;

import java.util.Objects;

public class RecycleImageSpanFactory implements SpanFactory {

    @Override
    public @Nullable
    Object getSpans(
            @NonNull MarkwonConfiguration configuration,
            @NonNull RenderProps props) {

        final MarkwonTheme theme = configuration.theme();
        // A node without a destination throws NullPointerException with the message
        // "image-destination".
        final String destination = Objects.requireNonNull(ImageProps.DESTINATION.get(props), "image-destination");


        // Works only when the configured loader is an AsyncRecycleDrawableLoader; any other loader
        // throws ClassCastException.
        final AsyncRecycleDrawableLoader asyncDrawableLoader = (AsyncRecycleDrawableLoader) configuration.asyncDrawableLoader();
        final ImageSizeResolver imageSizeResolver = configuration.imageSizeResolver();

        final AsyncRecycleDrawable drawable = new AsyncRecycleDrawable(
                destination,
                asyncDrawableLoader,
                imageSizeResolver,
                ImageProps.IMAGE_SIZE.get(props));



        final boolean replacementTextIsLink = ImageProps.REPLACEMENT_TEXT_IS_LINK.get(props, false);

        return new AsyncRecycleDrawableSpan(theme, drawable, 0, replacementTextIsLink);
    }
}
