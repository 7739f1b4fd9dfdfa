// Stand-in for SmartSwipe (com.billy.android.swipe), not served here: only the members this app calls.
package com.billy.android.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/** Takes over a drag in a consumer's direction when the content under the finger cannot scroll that way. */
public class SmartSwipeWrapper extends FrameLayout {
    private final List<SwipeConsumer> consumers = new ArrayList<>();
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float downX, downY;
    private SwipeConsumer active;

    public SmartSwipeWrapper(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public <T extends SwipeConsumer> T addConsumer(T consumer) {
        consumer.wrapper = this;
        consumers.add(consumer);
        return consumer;
    }

    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (Math.max(Math.abs(dx), Math.abs(dy)) < touchSlop) return false;
        int direction = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? SwipeConsumer.DIRECTION_LEFT : SwipeConsumer.DIRECTION_RIGHT)
                : (dy > 0 ? SwipeConsumer.DIRECTION_TOP : SwipeConsumer.DIRECTION_BOTTOM);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (canScroll(getChildAt(i), direction, downX - getChildAt(i).getLeft(), downY - getChildAt(i).getTop())) return false;
        }
        for (SwipeConsumer consumer : consumers) {
            if ((consumer.enabledDirections & direction) != 0) {
                active = consumer;
                consumer.direction = direction;
                return true;
            }
        }
        return false;
    }

    private static boolean canScroll(View v, int direction, float x, float y) {
        if (v.getVisibility() != VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) return false;
        boolean scrolls = direction == SwipeConsumer.DIRECTION_LEFT ? v.canScrollHorizontally(-1)
                : direction == SwipeConsumer.DIRECTION_RIGHT ? v.canScrollHorizontally(1)
                : direction == SwipeConsumer.DIRECTION_TOP ? v.canScrollVertically(-1) : v.canScrollVertically(1);
        if (scrolls) return true;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (canScroll(child, direction, x + v.getScrollX() - child.getLeft(), y + v.getScrollY() - child.getTop())) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            active = null;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && active == null && startSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return !consumers.isEmpty();
            case MotionEvent.ACTION_MOVE:
                if (active == null && !startSwipe(ev)) return true;
                int d = active.direction;
                float moved = d == SwipeConsumer.DIRECTION_LEFT ? ev.getX() - downX : d == SwipeConsumer.DIRECTION_RIGHT ? downX - ev.getX()
                        : d == SwipeConsumer.DIRECTION_TOP ? ev.getY() - downY : downY - ev.getY();
                active.distance = Math.max(0, moved);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active != null) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) active.release();
                    active.distance = 0;
                    active = null;
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (active != null) active.onDraw(canvas);
    }
}
