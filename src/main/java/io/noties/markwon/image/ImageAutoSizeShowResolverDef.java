/*
 * Fits image bounds to the canvas. An image wider than the canvas, or wider than half of it, is
 * scaled to the full canvas width while keeping its aspect ratio. For example, 600x300 on a
 * 1000-wide canvas becomes 1000x500, while 400x200 is returned unchanged.
 */
package io.noties.markwon.image;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageAutoSizeShowResolverDef extends ImageSizeResolverDef {
    @NonNull
    @Override
    public Rect resolveImageSize(
            @Nullable ImageSize imageSize,
            @NonNull Rect imageBounds,
            int canvasWidth,
            float textSize) {

        int width = imageBounds.width() ;
        if( width > canvasWidth || width * 1.0F / canvasWidth > 0.5){
            float scale = (float)width/canvasWidth ;
            float height = imageBounds.height() ;
            return new Rect(0, 0, canvasWidth, (int) (height/scale + 0.5F));
        }else{
            return imageBounds;
        }

    }
}
