/*
 * Shows parsed article text and makes its spans respond to touch and scrolling. An outer scroll
 * container drives parentScrollChanged, which walks every recyclable image span and loads or
 * recycles its drawable depending on whether the span's line overlaps a band around the visible
 * window. Each drawable's state field records what was last done, so the same action is not
 * repeated. onTouchEvent turns a touch into a text offset and hands it to click. A down event only
 * asks whether something clickable is there, while an up event performs the click through the two
 * listeners set by the setters.
 */
package com.nononsenseapps.feeder.ui.common.htmlview;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.nononsenseapps.feeder.ui.common.htmlview.listener.MediaClickListener;
import com.nononsenseapps.feeder.ui.common.htmlview.listener.UrlClickListener;
import com.nononsenseapps.feeder.util.MediaFileUtil;

import io.noties.markwon.iframe.AsyncIframeDrawableSpan;
import io.noties.markwon.image.AsyncDrawableSpan;
import io.noties.markwon.image.AsyncRecycelDrawableState;
import io.noties.markwon.image.AsyncRecycleDrawable;
import io.noties.markwon.image.AsyncRecycleDrawableSpan;

/**
 * The reader's body: clicks on links, images, iframes, video and audio links go to the listeners;
 * images are loaded when the scrolled window comes near them and recycled when it leaves.
 */
public class HtmlTextView extends AppCompatTextView {
    /**
     * Gets link clicks that are not taken as video or audio; while null, such clicks are still
     * consumed with no action.
     */
    private UrlClickListener urlClickListener;
    /**
     * Gets image, iframe, video and audio clicks; while null, images and iframes fall through to
     * link handling and media links go to urlClickListener.
     */
    private MediaClickListener mediaClickListener;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrlClickListener(UrlClickListener urlClickListener) {
        this.urlClickListener = urlClickListener;
    }

    public void setMediaClickListener(MediaClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
    }

    /** Loads the images within a window above and below the visible part of the parent's scroll, recycles the others. */
    public void parentScrollChanged(int scrollX, int scrollY, int oldScrollY, int windowHeight) {
        // Before the first layout there are no line positions, so the call is posted to run again
        // later, repeating until a layout exists.
        Layout layout = getLayout();
        if (layout == null) {
            post(() -> parentScrollChanged(scrollX, scrollY, oldScrollY, windowHeight));
            return;
        }
        if (!(getText() instanceof Spanned)) return;
        Spanned text = (Spanned) getText();
        // scrollY - getTop() is the parent's visible top in this view's coordinates; the band
        // reaches one window above it and one window below the visible bottom. Example: scrollY
        // 1500, top 500 and window 800 give a band from 200 to 2600.
        int top = scrollY - getTop() - windowHeight;
        int bottom = scrollY - getTop() + 2 * windowHeight;
        for (AsyncRecycleDrawableSpan span : text.getSpans(0, text.length(), AsyncRecycleDrawableSpan.class)) {
            AsyncRecycleDrawable drawable = (AsyncRecycleDrawable) span.getDrawable();
            int line = layout.getLineForOffset(text.getSpanStart(span));
            // Only the line holding the span's start is tested, with an inclusive overlap check
            // against the band.
            boolean near = layout.getLineBottom(line) >= top && layout.getLineTop(line) <= bottom;
            // The state check keeps repeated scroll events from requesting a drawable already
            // marked LOAD, and keeps drawables that were never loaded from being recycled.
            if (near && drawable.state != AsyncRecycelDrawableState.LOAD) {
                drawable.state = AsyncRecycelDrawableState.LOAD;
                drawable.loader.loadImage(drawable);
                invalidate();
            } else if (!near && drawable.state == AsyncRecycelDrawableState.LOAD) {
                drawable.state = AsyncRecycelDrawableState.RECYCLE;
                drawable.loader.recycle(drawable);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Down is claimed when it lands on a clickable span so the view receives the rest of the
        // gesture, and only up performs the click; claimed events skip TextView's own handling.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
                && getLayout() != null && getText() instanceof Spanned) {
            Spanned text = (Spanned) getText();
            // Touch coordinates are moved into layout space by removing the padding and adding the
            // view's own scroll.
            int line = getLayout().getLineForVertical((int) event.getY() - getTotalPaddingTop() + getScrollY());
            int offset = getLayout().getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft() + getScrollX());
            if (click(text, offset, action == MotionEvent.ACTION_UP)) return true;
        }
        return super.onTouchEvent(event);
    }

    /** Whether something clickable sits at the offset; clicks it if [perform]. */
    boolean click(Spanned text, int offset, boolean perform) {
        AsyncDrawableSpan[] images = text.getSpans(offset, offset, AsyncDrawableSpan.class);
        if (images.length > 0 && mediaClickListener != null) {
            if (perform) {
                if (images[0] instanceof AsyncIframeDrawableSpan) {
                    mediaClickListener.onIframeClickListener(((AsyncIframeDrawableSpan) images[0]).destination);
                } else {
                    mediaClickListener.onImageclickListener(images[0].getDrawable().getDestination());
                }
            }
            return true;
        }
        URLSpan[] links = text.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) return false;
        // A down event only needs to know that a link is there.
        if (!perform) return true;
        String url = links[0].getURL();
        // Query parameters are stripped only to detect the file type, and listeners get the full
        // URL. Video is checked before audio, and a link of unknown type goes to urlClickListener.
        MediaFileUtil.MediaFileType type = MediaFileUtil.getFileType(MediaFileUtil.removeParams(url));
        if (type != null && mediaClickListener != null && MediaFileUtil.isVideoFileType(type.fileType)) {
            mediaClickListener.onVideoClickListener(url);
        } else if (type != null && mediaClickListener != null && MediaFileUtil.isAudioFileType(type.fileType)) {
            mediaClickListener.onAudioClickListener(url);
        } else if (urlClickListener != null) {
            urlClickListener.onUrlClicked(url);
        }
        // The click counts as handled even when no listener took it.
        return true;
    }
}
