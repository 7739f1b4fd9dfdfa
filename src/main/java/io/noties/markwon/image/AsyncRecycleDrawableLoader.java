package io.noties.markwon.image;

import androidx.annotation.NonNull;

/**
 * Loader with separate phases: preLoad settles size and placeholder, loadImage fetches the real
 * image, and recycle releases it.
 */
public abstract class AsyncRecycleDrawableLoader extends AsyncDrawableLoader {

    /**
     * Should load provided drawable. If succeeded call {@link AsyncDrawable#setResult(Drawable)}
     *
     * @param drawable Drawable with provided params
     * @see AsyncDrawable#setResult(Drawable)
     */
    public abstract void preLoad(@NonNull AsyncRecycleDrawable drawable);

    /**
     * 真正加载
     *
     * @param drawable Drawable with provided params
     * @see AsyncDrawable#setResult(Drawable)
     */
    public abstract void loadImage(@NonNull AsyncRecycleDrawable drawable);

    /**
     * 回收
     *
     * @param drawable Drawable with provided params
     * @see AsyncDrawable#setResult(Drawable)
     */
    public abstract void recycle(@NonNull AsyncRecycleDrawable drawable);


}
