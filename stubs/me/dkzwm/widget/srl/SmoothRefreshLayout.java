// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl), not served here: only the members this app calls.
package me.dkzwm.widget.srl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

/** Pull the content down (when it is scrolled to its top) past the header's height to refresh. No load-more footer. */
public class SmoothRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefreshing();

        void onLoadingMore();
    }

    private View header;
    private OnRefreshListener listener;
    private boolean pullToRefresh, keepRefreshView = true, disableRefresh, refreshing;
    private float downY, offset;
    private ValueAnimator animator;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public SmoothRefreshLayout(Context context) {
        super(context);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOffset(offset);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Refresh as soon as the pull reaches the header's height, without waiting for release. */
    public void setEnablePullToRefresh(boolean enable) {
        pullToRefresh = enable;
    }

    public void setEnableKeepRefreshView(boolean enable) {
        keepRefreshView = enable;
    }

    /**
     * This body is empty because the stub has no footer and never calls onLoadingMore, while the
     * library loads more from a footer.
     */
    public void setDisableLoadMoreWhenContentNotFull(boolean disable) {
    }

    public void setDisableRefresh(boolean disable) {
        disableRefresh = disable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        if (header instanceof ClassicHeader) ((ClassicHeader) header).onRefreshing(false);
        animateTo(0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) != header) return getChildAt(i);
        return null;
    }

    private boolean canPull() {
        View content = content();
        return isEnabled() && !disableRefresh && !refreshing && header != null && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && canPull();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (refreshing) return true;
                setOffset(Math.max(0, (ev.getY() - downY - touchSlop) / 2));
                if (pullToRefresh && offset >= header.getHeight()) startRefresh();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && header != null && offset >= header.getHeight()) startRefresh();
                else if (!refreshing) animateTo(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        if (header instanceof ClassicHeader) ((ClassicHeader) header).onRefreshing(true);
        animateTo(keepRefreshView ? header.getHeight() : 0);
        if (listener != null) listener.onRefreshing();
    }

    private void animateTo(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        animator.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) content.setTranslationY(value);
        if (header != null) header.setTranslationY(value - header.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOffset(offset);
    }
}
