/*
 * Turns a drawable's declared width and height into placeholder bounds limited to maxWidth.
 * autoResolved records whether the width came from a percentage or was clamped. An empty rect,
 * returned when no size or no width is declared, sends GlideAsyncRecycleDrawableLoader to a
 * network preload.
 */
package io.noties.markwon.image;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class ImageAutoSizeLoadResolverDef extends ImageSizeResolverDef {
    public final int maxWidth;
    public final float textSize;
    public ImageAutoSizeLoadResolverDef(int width, float textSize){
        this.maxWidth = width ;
        this.textSize = textSize ;
    }
    public boolean autoResolved = false ;

    @NonNull
    @Override
    public Rect resolveImageSize(@NonNull AsyncDrawable drawable) {
        this.autoResolved = false ;
        final ImageSize imageSize = drawable.getImageSize();
        final Rect bounds = new Rect();

        if (imageSize == null) {
            return bounds;
        }

        final ImageSize.Dimension outWidth = imageSize.width;
        final ImageSize.Dimension outHeight = imageSize.height;

        if (outWidth != null) {
            // applied to an absolute height when the width gets clamped to maxWidth
            float scale = 1.0F;
            int width;
            if ("%".equals(outWidth.unit)) {
                //有%就是 自适应大小
                this.autoResolved = true ;
                // A percent width is taken of maxWidth and rounded, so 50% of 1000 gives 500.
                width = (int) (outWidth.value / 100F * maxWidth + 0.5F);
            } else {
                width = resolveAbsolute(outWidth, maxWidth, textSize);
                // Clamping scales an absolute height by the same factor. For example, 1500x600
                // with maxWidth 1000 gives a scale of 0.667 and bounds of 1000x400.
                if( width > maxWidth){
                    scale = maxWidth * 1.0F / width;
                    this.autoResolved = true ;
                    width = maxWidth ;
                }
            }
            int height;
            if (outHeight != null) {
                if ("%".equals(outHeight.unit)) {
                    // A percent height is taken of the resolved width, so 50% of 500 gives 250.
                    height = (int) (outHeight.value / 100F * width + 0.5F);
                } else {
                    height = (int) (resolveAbsolute(outHeight, maxWidth, textSize) * scale);
                }
            } else {
                // Without a height, the box is half as tall as it is wide, and autoResolved is
                // reset to false.
                autoResolved = false ;
                height = width / 2;
            }
            bounds.set(0, 0, width, height);
        }
        return bounds;

    }
}
