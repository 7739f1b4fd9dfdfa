/*
 * Turns raw touch events on one view into single-click, double-click, long-press and drag
 * gestures, and moves a second view while dragging. At the first touch-down, onTouch posts two
 * delayed runnables to a shared Handler. One is a 300 ms long-press check, and the other is a 400
 * ms check that picks click or double click from the number of downs. Dragging starts only after
 * the long press has fired, and the dragged view is clamped to the screen. When the half-hovering
 * callback allows it, the view can slide partly past a screen edge: it expands on a tap or a drag
 * and collapses again 4 seconds after release.
 */
package com.leinardi.android.speeddial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class DragDoubleTouchViewAdapter implements View.OnTouchListener{
    /**
     * Subtracted from screenHeight to give the lowest top edge the dragged view may reach.
     */
    public int statusHeight = 0;
    public boolean isDrag;
    /**
     * Raw screen coordinates of the down event, then of the last applied drag step.
     */
    public int lastX;
    public int lastY;
    public View dragView;
    public int screenWidth;
    public int screenHeight;
    public Handler handler;
    public Runnable halfHoveringStateChangeCheckRun = null;
    public HalfHoveringStateChangeCallback halfHoveringStateChangeCallback;
    /**
     * Number of touch-downs since the 400 ms decision runnable was posted: 1 means a single click
     * and 2 a double click. That runnable resets it to 0 when it runs.
     */
    public int clickCount = 0;
    public Runnable doubleClickCheckRun = null;
    public Runnable longClickCheckRun = null;
    /**
     * Set by the 300 ms runnable. Movement drags the view only while this is true, and once it is
     * set a single click is suppressed.
     */
    public boolean isLongClickModule;
    public View clickView;
    public ClickCallback clickCallback;
    public DoubleClickCallback doubleClickCallback;
    public LongClickCallback longClickCallback;
    /**
     * clickView receives the touches while dragView is the view whose position changes. The
     * no-argument Handler binds to the calling thread's looper, so this must be built on a thread
     * that has one.
     */
    public DragDoubleTouchViewAdapter(View clickView, View dragView, int screenWidth, int screenHeight, int statusHeight) {
        this.clickView = clickView;
        clickView.setOnTouchListener(this);

        this.dragView = dragView;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.statusHeight = statusHeight;
        // Because onTouch consumes every event, this listener is reached only through performClick
        // in the 400 ms runnable.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.ClickCallback();
                }
            }
        });
        handler = new Handler();
    }




    /**
     * Restarts the 4000 ms collapse timer. The runnable clears its own field before collapsing,
     * which is how onTouch tells that no collapse is pending.
     */
    public void delayHalfHovering() {
        if (halfHoveringStateChangeCheckRun != null) {
            handler.removeCallbacksAndMessages(halfHoveringStateChangeCheckRun);
        }
        halfHoveringStateChangeCheckRun = () -> {
            halfHoveringStateChangeCheckRun = null;
            halfHovering(false);
        };
        handler.postDelayed(halfHoveringStateChangeCheckRun, 4000);
    }

    /**
     * Expanding moves a view that sticks out past either edge fully back on screen. Collapsing
     * works only when the view sits exactly at an edge, and it pushes the view out by 60% of its
     * width. Example: a view of width 200 at x 0 collapses to x -120, and expanding then moves it
     * by +120 back to 0. In any other position nothing animates and neither callback fires. The
     * callback must be set, because it is called without a null check.
     */
    public void halfHovering(Boolean toExpand) {
        if (toExpand) {
            if (dragView.getX() < 0) {
                halfHoveringStateChangeCallback.onHalfHoveringStateChangeStart(true);
                dragView.animate().setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        halfHoveringStateChangeCallback.onHalfHoveringStateChangeEnd(true);
                    }
                }).setDuration(500).xBy(0 - dragView.getX()).start();
            } else if (dragView.getX() > screenWidth - dragView.getWidth()) {
                halfHoveringStateChangeCallback.onHalfHoveringStateChangeStart(true);
                dragView.animate().setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        halfHoveringStateChangeCallback.onHalfHoveringStateChangeEnd(true);
                    }
                }).setDuration(500).xBy(screenWidth - dragView.getWidth() - dragView.getX()).start();
            }
        } else {
            float moveOffset = 0.6f * dragView.getWidth();
            if (dragView.getX() == 0) {
                halfHoveringStateChangeCallback.onHalfHoveringStateChangeStart(false);
                dragView.animate().setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        halfHoveringStateChangeCallback.onHalfHoveringStateChangeEnd(false);
                    }
                }).setDuration(500).xBy(0 - moveOffset).start();
            } else if (dragView.getX() == screenWidth - dragView.getWidth()) {
                halfHoveringStateChangeCallback.onHalfHoveringStateChangeStart(false);
                dragView.animate().setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        halfHoveringStateChangeCallback.onHalfHoveringStateChangeEnd(false);
                    }
                }).setDuration(500).xBy(screenWidth - dragView.getWidth() - dragView.getX() + moveOffset).start();
            }
        }
    }

    /**
     * Returns false when no callback is set, which makes toggleHalfHovering and onTouch skip all
     * half-hovering work.
     */
    public final boolean isHalfHoveringAble() {
        if (halfHoveringStateChangeCallback == null) {
            return false;
        }
        return halfHoveringStateChangeCallback.isHalfHoveringAble();
    }

    /**
     * Expansion state is never stored in the adapter and is always read from the callback, which
     * must be non-null here.
     */
    public final boolean isHalfHoveringExpend() {
        return halfHoveringStateChangeCallback.isHalfHoveringExpend();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int rawX = (int)event.getRawX();
        int rawY = (int)event.getRawY();

        int action = MotionEvent.ACTION_MASK & event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN :
                isDrag = false;
                isLongClickModule = false;
                // Keeps a scrolling parent from taking over the gesture once the finger starts
                // moving.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                // Only the first down of a sequence schedules the checks. A second down within 400
                // ms just raises the count to 2 for the pending decision.
                if(++clickCount == 1) {
                    longClickCheckRun = () -> {
                        isLongClickModule = true;
                        if (longClickCallback != null) {
                            longClickCallback.LongClickCallback();
                        }
                    };
                    // ACTION_UP cancels this check on any release, so the press must be held for
                    // 300 ms to reach it.
                    handler.postDelayed(longClickCheckRun,300);
                    doubleClickCheckRun = () -> {
                        if (!isDrag) {
                            if (clickCount == 1) {
                                // a long click was called at 300 ms
                                if (!isLongClickModule)
                                    view.performClick();
                            } else if (clickCount == 2) {
                                if (doubleClickCallback != null) {
                                    doubleClickCallback.DoubleClickCallback();
                                }
                            }
                        }
                        handler.removeCallbacksAndMessages(this);
                        // Resetting to 0 lets the next down start a fresh sequence; counts above 2
                        // end here with no callback.
                        clickCount = 0;
                        doubleClickCheckRun = null;
                    };
                    handler.postDelayed(doubleClickCheckRun,400);
                }
                break;
            case MotionEvent.ACTION_MOVE :
                if (isLongClickModule) {
                    int dx = rawX - lastX;
                    int dy = rawY - lastY;
                    // The distance is measured from the last recorded point, which stays at the
                    // down position until dragging starts. Example: dx 20 and dy 25 give 32 and
                    // start a drag, while 20 and 20 give 28 and do not.
                    int distance = (int)Math.sqrt(dx*dx + dy*dy);
                    if(!isDrag && distance > 30){
                        isDrag = true;
                        // A collapsed half-hovering view is expanded as soon as the drag begins.
                        if(isHalfHoveringAble() && (!isHalfHoveringExpend())){
                            toggleHalfHovering();
                        }
                    }
                    if(isDrag) {
                        float x = dragView.getX() + dx;
                        float y = dragView.getY() + dy;
                        // Clamps x to the range 0 to screenWidth - width, for example 0 to 880 for
                        // a screen 1080 wide and a view 200 wide.
                        if(x < 0)
                            x = 0;
                        else if(x > screenWidth - dragView.getWidth())
                            x = screenWidth - dragView.getWidth();
                        if(y < 0)
                            y = 0;
                        // The bottom limit also leaves room for statusHeight, and because it is
                        // checked after the top limit it wins when the view is taller than the
                        // space.
                        if(y > screenHeight - this.statusHeight - dragView.getHeight())
                            y = screenHeight - this.statusHeight - dragView.getHeight();
                        dragView.setX(x);
                        dragView.setY(y);
                        lastX = rawX;
                        lastY = rawY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isDrag) {
                    isDrag = false;
                }
                clickView.setPressed(false);
                // Runs only when half-hovering is enabled and no collapse is pending. While a
                // timer is pending this block is skipped, so that timer is not restarted.
                if (isHalfHoveringAble() && (halfHoveringStateChangeCheckRun == null)) {
                    if (longClickCheckRun != null) {
                        // On a collapsed view the pending checks are dropped, so a tap that
                        // expands it does not also click.
                        if(!isHalfHoveringExpend()) {
                            handler.removeCallbacks(longClickCheckRun);
                            longClickCheckRun = null;
                        }
                    }
                    if (doubleClickCheckRun != null) {
                        if(!isHalfHoveringExpend()) {
                            handler.removeCallbacks(doubleClickCheckRun);
                            doubleClickCheckRun = null;
                        }
                    }
                    // A single down on a collapsed view expands it. clickCount is reset here
                    // because the 400 ms runnable that would reset it was canceled above.
                    if (clickCount == 1) {
                        if (!isDrag && (!isHalfHoveringExpend())) {
                            clickCount = 0;
                            toggleHalfHovering();
                        }
                    }

                    delayHalfHovering();
                }

                if (longClickCheckRun != null) {
                    handler.removeCallbacks(longClickCheckRun);
                    longClickCheckRun = null;
                }
                break;
        }
        // Consuming every event keeps the framework from handling the gesture itself, so clicks
        // happen only through the runnables above.
        return true;
    }

    public void toggleHalfHovering() {
        if (isHalfHoveringAble()) {
            halfHovering(!isHalfHoveringExpend());
        }
    }

    /**
     * The adapter keeps no expansion flag of its own. Start and end receive the target state, true
     * when expanding, around each 500 ms animation.
     */
    public interface HalfHoveringStateChangeCallback {
        void onHalfHoveringStateChangeStart(boolean isHalfHoveringExpend);
        void onHalfHoveringStateChangeEnd(boolean isHalfHoveringExpend);
        boolean isHalfHoveringExpend();
        boolean isHalfHoveringAble();
    }

    public interface ClickCallback {
        void ClickCallback();
    }

    public interface DoubleClickCallback {
        void DoubleClickCallback();
    }

    public interface LongClickCallback {
        void LongClickCallback();
    }
}
