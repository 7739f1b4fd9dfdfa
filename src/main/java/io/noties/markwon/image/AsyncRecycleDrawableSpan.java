/*
 * Image span whose drawable is an AsyncRecycleDrawable, so code that scans text for this span type
 * can reach the recycle-aware drawable.
 */
package io.noties.markwon.image;

import androidx.annotation.NonNull;

import io.noties.markwon.core.MarkwonTheme;

public class AsyncRecycleDrawableSpan extends AsyncDrawableSpan {

    public AsyncRecycleDrawableSpan(
            @NonNull MarkwonTheme theme,
            @NonNull AsyncRecycleDrawable drawable,
            int verticalAlignment,
            boolean replacementTextIsLink) {
        super(theme, drawable, verticalAlignment, replacementTextIsLink);
    }

    @NonNull
    @Override
    public AsyncDrawable getDrawable() {
        // The cast holds for the drawable the constructor requires; the declared return type stays
        // AsyncDrawable.
        return (AsyncRecycleDrawable) super.getDrawable();
    }

}
