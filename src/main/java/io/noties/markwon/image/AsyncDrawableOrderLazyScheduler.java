/*
 * Ties the images of a TextView's AsyncDrawableSpans to the view's lifecycle and redraws. When the
 * view leaves its window, ScheduleListener calls unschedule, which detaches each span's drawable
 * callback, and the two scheduler tags are cleared. DrawableCallbackImpl receives the drawables'
 * reports: a change of bounds re-sets the text through TextViewInvalidator so the layout makes
 * room, any other change only redraws, and animation frames are posted on the view's queue.
 */
package io.noties.markwon.image;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nononsenseapps.feeder.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Markwon's AsyncDrawableScheduler for GlideImagesWithGifPlugin: spans taken in text order, images loaded lazily. */
public abstract class AsyncDrawableOrderLazyScheduler {

    public static void unschedule(@NonNull TextView view) {
        // The hash-code tag marks a view that has scheduled drawables. Without the tag there is
        // nothing to detach, and because it is cleared first, a repeated call returns here.
        if (view.getTag(R.id.markwon_drawables_scheduler_last_text_hashcode) == null) return;
        view.setTag(R.id.markwon_drawables_scheduler_last_text_hashcode, null);
        CharSequence text = view.getText();
        if (!(text instanceof Spanned)) return;
        for (AsyncDrawableSpan span : ((Spanned) text).getSpans(0, text.length(), AsyncDrawableSpan.class)) {
            span.getDrawable().setCallback2(null);
        }
    }

    /** the spans sorted by their start in the text */
    public static <T> List<T> sortedBy(T[] spans, final Spanned text) {
        List<T> list = new ArrayList<>(Arrays.asList(spans));
        // getSpanStart gives -1 for a span not in the text, so such spans sort first.
        list.sort(Comparator.comparingInt(text::getSpanStart));
        return list;
    }

    public static class ScheduleListener implements View.OnAttachStateChangeListener {
        private final TextView textView;

        public ScheduleListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            unschedule(textView);
            v.removeOnAttachStateChangeListener(this);
            v.setTag(R.id.markwon_drawables_scheduler, null);
        }
    }

    public static class TextViewInvalidator implements Runnable {
        private final TextView textView;

        public TextViewInvalidator(TextView textView) {
            this.textView = textView;
        }

        void invalidate() {
            // Removing the pending post before posting again merges many invalidations in one
            // frame into a single setText.
            textView.removeCallbacks(this);
            textView.post(this);
        }

        @Override
        public void run() {
            // Setting the same text again forces a new layout, which picks up drawables whose
            // bounds changed.
            textView.setText(textView.getText());
        }
    }

    public static class DrawableCallbackImpl implements Drawable.Callback {
        private final TextView view;
        private final TextViewInvalidator invalidator;
        private Rect previousBounds;

        public DrawableCallbackImpl(TextView view, TextViewInvalidator invalidator, Rect initialBounds) {
            this.view = view;
            this.invalidator = invalidator;
            this.previousBounds = new Rect(initialBounds);
        }

        @Override
        public void invalidateDrawable(@NonNull final Drawable who) {
            // Loaders may call this off the main thread, so the call is re-posted to the main
            // thread, where view work must run.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                view.post(() -> invalidateDrawable(who));
                return;
            }
            Rect rect = who.getBounds();
            // A placeholder with 0×0 bounds that loads as 200×100 triggers a re-layout, while
            // later frames of the same size only redraw. The bounds are copied because getBounds
            // returns the drawable's live Rect.
            if (!previousBounds.equals(rect)) {
                previousBounds = new Rect(rect);
                invalidator.invalidate();
            } else {
                view.postInvalidate();
            }
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            // when is an uptimeMillis timestamp, so it is turned into a delay; a time already past
            // gives a negative delay, and the runnable runs at once.
            view.postDelayed(what, when - SystemClock.uptimeMillis());
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            view.removeCallbacks(what);
        }
    }
}
