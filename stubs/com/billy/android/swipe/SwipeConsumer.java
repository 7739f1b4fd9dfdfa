// Stand-in for SmartSwipe (com.billy.android.swipe), not served here: only the members this app calls.
package com.billy.android.swipe;

import android.graphics.Canvas;
import com.billy.android.swipe.listener.SimpleSwipeListener;
import java.util.ArrayList;
import java.util.List;

/** A swipe in an enabled direction "opens" once it is dragged mOpenDistance pixels; listeners hear of it on release. */
public class SwipeConsumer {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 1 << 1;
    public static final int DIRECTION_TOP = 1 << 2;
    public static final int DIRECTION_BOTTOM = 1 << 3;

    public int mOpenDistance;
    protected SmartSwipeWrapper wrapper;
    protected int enabledDirections;
    protected int direction;
    protected float distance;
    protected final List<SimpleSwipeListener> listeners = new ArrayList<>();

    public SwipeConsumer enableDirection(int direction) {
        enabledDirections |= direction;
        return this;
    }

    /** Flings of nested scrolling content do not start swipes here, so this has no effect. */
    public SwipeConsumer enableNestedFlyAllDirections(boolean enable) {
        return this;
    }

    public SwipeConsumer addListener(SimpleSwipeListener listener) {
        listeners.add(listener);
        return this;
    }

    protected int openDistance() {
        return mOpenDistance > 0 ? mOpenDistance : (int) (100 * wrapper.getResources().getDisplayMetrics().density);
    }

    void release() {
        if (distance >= openDistance()) {
            for (SimpleSwipeListener listener : new ArrayList<>(listeners)) listener.onSwipeOpened(wrapper, this, direction);
        }
    }

    protected void onDraw(Canvas canvas) {
    }
}
