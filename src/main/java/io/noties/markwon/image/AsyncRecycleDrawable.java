/*
 * An AsyncDrawable that tracks a load stage and draws its result only in the LOAD stage. preLoad
 * installs a sized placeholder as the result and moves the state from UN_SET to PRO_LOAD. The
 * typed loader field lets callers reach preLoad and loadImage.
 */
package io.noties.markwon.image;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import timber.log.Timber;

public class AsyncRecycleDrawable extends AsyncDrawable {
    public final AsyncRecycleDrawableLoader loader ;
    public AsyncRecycleDrawable(@NonNull String destination,
                                @NonNull AsyncRecycleDrawableLoader drawableLoader,
                                @NonNull ImageSizeResolver imageSizeResolver,
                                @Nullable ImageSize imageSize) {
        super(destination, drawableLoader, imageSizeResolver, imageSize);
        this.loader = drawableLoader ;
    }

    /**
     * Public and mutable; GlideImagesWithGifPlugin reads it to pick the drawables that still need
     * a preload.
     */
    public AsyncRecycelDrawableState state = AsyncRecycelDrawableState.UN_SET;

    @Override
    public void draw(@NonNull Canvas canvas) {
        // In UN_SET and PRO_LOAD nothing is painted, so a placeholder installed by preLoad is held
        // as the result but is not drawn.
        if(state == AsyncRecycelDrawableState.LOAD) {
            if (hasResult()) {
                getResult().draw(canvas);
            }
        }
        Timber.d("AsyncRecycleDrawableLoader draw drawableState:%s,drawable:%s",state,getResult());
    }
    public Drawable preholder ;
    public Rect preholderRect = new Rect();

    /**
     * Can be called more than once. The placeholder and rect are always stored, but only a call
     * made while UN_SET bounds the placeholder, makes it the result and advances the state.
     */
    public void preLoad(Drawable placeholder,Rect rect){
        this.preholder = placeholder ;
        this.preholderRect = rect ;
        Timber.d("AsyncRecycleDrawableLoader setResult preLoad drawableState:%s, rect:%s",state,rect.toString());
        if(state == AsyncRecycelDrawableState.UN_SET) {
            preholder.setBounds(preholderRect);
            state = AsyncRecycelDrawableState.PRO_LOAD;
            setResult(preholder);
        }
    }

    @Override
    public void setResult(@NonNull Drawable drawable) {
        Timber.d("AsyncRecycleDrawableLoader setResult drawableState:%s,old rect:%s,new rect:%s",state,preholderRect.toString(),drawable.getBounds().toString());
        super.setResult(drawable);
    }
}
