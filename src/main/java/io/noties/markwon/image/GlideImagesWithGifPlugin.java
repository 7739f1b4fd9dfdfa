/*
 * Plugs a Glide-backed, two-phase image loader into Markwon. Image nodes become
 * AsyncRecycleDrawableSpans through RecycleImageSpanFactory. After text is set, each drawable
 * still in UN_SET is preloaded to size a placeholder, either from its declared size or from a
 * Glide preload request. Every drawable span then gets a scheduler callback. The real image is
 * fetched only through loadImage, whose pending Glide targets stay in a cache map until they
 * deliver, fail or are cancelled.
 */
package io.noties.markwon.image;

import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nononsenseapps.feeder.ui.R;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.image.glide.GlideImagesPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.commonmark.node.Image;

import timber.log.Timber;

public class GlideImagesWithGifPlugin extends AbstractMarkwonPlugin {

    public final GlideAsyncRecycleDrawableLoader glideAsyncRecycleDrawableLoader;

    public GlideImagesWithGifPlugin(@NonNull ExtGlideStore glideStore) {
        this.glideAsyncRecycleDrawableLoader = new GlideAsyncRecycleDrawableLoader(glideStore);
    }

    @Override
    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
        RecycleImageSpanFactory factory = new RecycleImageSpanFactory();
        // Image nodes are built by RecycleImageSpanFactory, which depends on
        // configureConfiguration installing an AsyncRecycleDrawableLoader.
        builder.setFactory(Image.class, factory);

    }

    @Override
    public void beforeSetText(@NonNull TextView view, @NonNull Spanned markdown) {
        AsyncDrawableOrderLazyScheduler.unschedule(view);
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        // The tag holds the hash of the last text processed. An equal hash skips the whole pass,
        // so setting the same text again neither repeats preloads nor adds callbacks.
        Integer tag = (Integer) textView.getTag(R.id.markwon_drawables_scheduler_last_text_hashcode);
        int hashCode = textView.getText().hashCode();
        if (tag != null && tag.intValue() == hashCode) {
        } else {
            textView.setTag(R.id.markwon_drawables_scheduler_last_text_hashcode, Integer.valueOf(hashCode));
            CharSequence text = textView.getText();
            int length = 0;
            if(text != null) {
                length = text.length();
            }
            List<AsyncRecycleDrawableSpan> recycleSpans = null;
            // Empty text, or text that is not Spanned, carries no spans, so both passes below do
            // nothing for it.
            if (length == 0 || !(text instanceof Spanned)) {
                recycleSpans = null;
            } else {
                AsyncRecycleDrawableSpan[] spans = ((Spanned) text).getSpans(0, length, AsyncRecycleDrawableSpan.class);
                recycleSpans = AsyncDrawableOrderLazyScheduler.sortedBy(spans, (Spanned) text);
            }
            if (recycleSpans == null || recycleSpans.isEmpty())  {
            }else {
                for (AsyncRecycleDrawableSpan span : recycleSpans) {
                    final AsyncRecycleDrawable drawable = (AsyncRecycleDrawable) span.getDrawable();
                    // Only drawables still in UN_SET are preloaded; drawables already in PRO_LOAD
                    // or later are not requested again.
                    if(drawable.state == AsyncRecycelDrawableState.UN_SET){
                        drawable.loader.preLoad(drawable);
                    }
                }
            }

            // This scan uses the base span type, so it also picks up AsyncRecycleDrawableSpan and
            // AsyncIframeDrawableSpan. Because it runs after the preload pass, drawables whose
            // size resolved synchronously are already in PRO_LOAD.
            List<AsyncDrawableSpan> spans = null;
            CharSequence currentText = textView.getText();
            int currentLength = 0;
            if(currentText != null) {
                currentLength = currentText.length();
            }
            if (currentLength == 0 || !(currentText instanceof Spanned)) {
                spans = null;
            } else {
                AsyncDrawableSpan[] spanArray = ((Spanned) currentText).getSpans(0, currentLength, AsyncDrawableSpan.class);
                spans = AsyncDrawableOrderLazyScheduler.sortedBy(spanArray, (Spanned) currentText);
            }
            if (spans != null && !spans.isEmpty()) {
                // The tag marks a view that already has its attach-state listener, so repeated
                // passes register the listener only once.
                if (textView.getTag(R.id.markwon_drawables_scheduler) == null) {
                    AsyncDrawableOrderLazyScheduler.ScheduleListener listener = new AsyncDrawableOrderLazyScheduler.ScheduleListener(textView);
                    textView.addOnAttachStateChangeListener(listener);
                    textView.setTag(R.id.markwon_drawables_scheduler, listener);
                }

                AsyncDrawableOrderLazyScheduler.TextViewInvalidator invalidator = new AsyncDrawableOrderLazyScheduler.TextViewInvalidator(textView);
                for (AsyncDrawableSpan span : spans) {

                        AsyncDrawable drawable = span.getDrawable();
                        // The callback gets the drawable's bounds as they stand at this moment,
                        // one shared invalidator serving all spans of this text.
                        AsyncDrawableOrderLazyScheduler.DrawableCallbackImpl drawableCallback = new AsyncDrawableOrderLazyScheduler.DrawableCallbackImpl(textView, invalidator, drawable.getBounds());
                        drawable.setCallback2(drawableCallback);

                }
            }
        }


    }

    @Override
    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
        // RecycleImageSpanFactory casts the configuration's loader to AsyncRecycleDrawableLoader
        // and would throw ClassCastException with any other loader, so this must be installed.
        builder.asyncDrawableLoader(this.glideAsyncRecycleDrawableLoader);
    }

    /**
     * Loader with separate preload and load phases. Markwon's own load entry point does nothing,
     * so images are fetched only when loadImage is called.
     */
    public static class GlideAsyncRecycleDrawableLoader extends AsyncRecycleDrawableLoader {

        public final ExtGlideStore glideStore;
        /**
         * Maps a drawable to its pending Glide target. An entry exists from loadImage until the
         * target delivers, fails or cancel removes it.
         */
        public final Map<AsyncDrawable, Target<?>> cache = new HashMap<AsyncDrawable, Target<?>>(2);

        public GlideAsyncRecycleDrawableLoader(@NonNull ExtGlideStore glideStore) {
            this.glideStore = glideStore;
        }

        @Nullable
        @Override
        public Drawable placeholder(@NonNull AsyncDrawable drawable) {
            // No placeholder is offered through Markwon's hook; placeholders arrive through
            // preLoad instead.
            return null;
        }

        @Override
        public void load(@NonNull AsyncDrawable drawable) {

        }

        @Override
        public void preLoad(@NonNull AsyncRecycleDrawable drawable) {
            Timber.d("AsyncRecycleDrawableLoader preLoad:%s",drawable.getDestination());
            // For example, width 50% with maxWidth 1000 and no height resolves to 500x250, so the
            // placeholder is sized from that and no request is made.
            Rect rect = this.glideStore.getImageSizeLoadResolver().resolveImageSize(drawable);
            if( rect.isEmpty() == false){
                drawable.preLoad(this.glideStore.getPlaceholder(), rect);
                return;
            }
            // With no usable declared size, the placeholder is parked on the drawable and a Glide
            // preload measures the image. AsyncPreLoadDrawableTarget then calls drawable.preLoad
            // with the measured bounds. That target is never cached, so cancel cannot reach it,
            // and an exception here is only logged, leaving the drawable in UN_SET.
            drawable.preholder = this.glideStore.getPlaceholder() ;
            final AsyncPreLoadDrawableTarget target = new AsyncPreLoadDrawableTarget(drawable) ;

            try {
                this.glideStore.preLoad(drawable).into(target);
            } catch (Exception e) {
                Timber.d(e);
            }
        }

        @Override
        public void loadImage(@NonNull AsyncRecycleDrawable drawable) {
            // A second call while the first is still pending is ignored.
            if (cache.containsKey(drawable)){
                return;
            }
            AsyncDrawableTarget target = new AsyncDrawableTarget(drawable);
            // The entry is added before into() because Glide can deliver a cached result
            // synchronously inside into(). onResourceReady applies a result only when it finds and
            // removes this entry.
            this.cache.put(drawable, target);
            try {
                Timber.d("AsyncRecycleDrawableLoader load:%s",drawable.getDestination());
                this.glideStore.load(drawable).into(target);
            } catch (Exception e) {
                Timber.d(e);
            }
        }

        @Override
        public void recycle(@NonNull AsyncRecycleDrawable drawable) {
            Timber.d("AsyncRecycleDrawableLoader recycle:%s",drawable.getDestination());
        }

        @Override
        public void cancel(@NonNull AsyncDrawable drawable) {
            // Removing the entry first means a late onResourceReady or onLoadFailed from the
            // cancelled target finds no entry and does nothing.
            final Target<?> target = this.cache.remove(drawable);
            if (target != null) {
                Timber.d("AsyncRecycleDrawableLoader cancel:%s",drawable.getDestination());
                this.glideStore.cancel(target);
            }
        }

        public class AsyncDrawableTarget extends CustomTarget<Drawable> {

            public final AsyncDrawable drawable;

            public AsyncDrawableTarget(@NonNull AsyncDrawable drawable) {
                this.drawable = drawable;
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Delivers only while still pending. If the drawable is detached, the entry is
                // still dropped and the image is discarded.
                if (cache.remove(drawable) != null) {
                    Timber.d("AsyncRecycleDrawableLoader Load:%s onResourceReady,isAttached:%b",drawable.getDestination(),drawable.isAttached());
                    if (drawable.isAttached()) {
                        // Gives the resource its intrinsic size when its bounds are empty, before
                        // it becomes the result.
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(resource);
                        drawable.setResult(resource);
                        // Animated results such as GIFs are started here unless they are already
                        // running.
                        if (resource instanceof Animatable) {
                            final Animatable animatable = (Animatable) resource;
                            if (!animatable.isRunning())
                                animatable.start();
                        }
                    }
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (placeholder != null) {
                    if (drawable.isAttached()) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(placeholder);
                        drawable.setResult(placeholder);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failure ends the pending entry. An error drawable replaces the result only
                // when one is given and the drawable is attached.
                if (cache.remove(drawable) != null) {
                    if (errorDrawable != null) {
                        if (drawable.isAttached()) {
                            DrawableUtils.applyIntrinsicBoundsIfEmpty(errorDrawable);
                            drawable.setResult(errorDrawable);
                        }
                    }
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // When Glide clears the resource, the result is detached from its callback,
                // cleared and given zero bounds, so the drawable no longer holds the released
                // image.
                if (this.drawable.isAttached()) {
                    final Drawable result = this.drawable.getResult();
                    if (result != null) {
                        result.setCallback(null);
                        this.drawable.clearResult();
                        this.drawable.setBounds(0, 0, 0, 0);
                    }
                }
            }
        }


        /**
         * Static and kept out of the cache. It only measures the image and hands its bounds back
         * to preLoad.
         */
        public static class AsyncPreLoadDrawableTarget extends CustomTarget<Drawable> {

            public AsyncRecycleDrawable drawable = null ;

            public AsyncPreLoadDrawableTarget(@NonNull AsyncRecycleDrawable drawable) {
                this.drawable = drawable;
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                Timber.d("AsyncRecycleDrawableLoader preLoad:%s onResourceReady,isAttached:%b",drawable.getDestination(),drawable.isAttached());

                // The fetched image is used only for its bounds, and drawable.preLoad acts on them
                // only if the drawable is still in UN_SET.
                if (drawable.isAttached()) {
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(resource);
                    //设置真正的加载的rect，
                    final Rect rect = resource.copyBounds();
                    final Drawable preholder = drawable.preholder;
                    if (preholder != null) {
                        drawable.preLoad(preholder, rect);
                    }
                }
                // Releases the drawable once its bounds have been handed over.
                drawable = null ;
            }
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        }
    }
    /**
     * Glide store that also supplies the preload request, the size resolver tried before any
     * request, and the placeholder that preLoad installs.
     */
    public interface ExtGlideStore extends GlideImagesPlugin.GlideStore {

        @NonNull
        RequestBuilder<Drawable> preLoad(@NonNull AsyncRecycleDrawable drawable);

        ImageAutoSizeLoadResolverDef getImageSizeLoadResolver();
        Drawable getPlaceholder();

    }
}
