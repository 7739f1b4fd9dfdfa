/*
 * A floating action button that tells single, double and long presses apart with timers, and lets
 * a long press turn into a drag. The first touch-down starts a 300 ms timer that marks a long
 * press and a 400 ms timer that decides which callback to run from the tap count and the drag
 * state. Moves only drag the button once the long-press flag is set. Drags stay inside the screen,
 * and with autoKeepSide the button slides to the nearer side when released.
 */
package com.nononsenseapps.feeder.ui.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nononsenseapps.feeder.util.ScreenUtils;

import timber.log.Timber;

/**
 * 可拖动的FloatingActionButton
 *
 */

public class DragFloatActionButton extends FloatingActionButton {

    /**
     * 拖动的偏移
     */
    private int lastX, lastY;

    /**
     * 是否是拖动
     */
    private boolean isDrag;

    /**
     * 屏幕宽高
     */
    private int screenWidth, screenHeight,
            /**
             * 屏幕宽度的一半
             */
            screenWidthHalf,
            /**
             * 状态栏高度
             */
            statusHeight,
            /**
             * 手机底部虚拟按键高度
             */
            virtualHeight;

    /**
     * 自动保持在靠边的位置
     */
    private boolean autoKeepSide =false;

    /**
     * Counts touch-downs in the current 400 ms window. The decision runnable reads it and then
     * resets it to 0.
     */
    private int clickCount = 0;

    private LongClickCallback mLongClickCallback;

    private DoubleClickCallback mCallback;

    /**
     * Created in init, so its timers run on the thread that built the view.
     */
    private Handler handler;

    private Runnable doubleClickCheckRun = null;
    private Runnable longClickCheckRun = null;

    public boolean isAutoKeepSide() {
        return autoKeepSide;
    }

    public void setAutoKeepSide(boolean autoKeepSide) {
        this.autoKeepSide = autoKeepSide;
    }

    public void setDoubleClickCallback(DoubleClickCallback cb) {
        mCallback = cb;
    }
    public void setLongClickCallback(LongClickCallback cb) {
        mLongClickCallback = cb;
    }

    public DragFloatActionButton(@NonNull Context context) {
        super(context);
        init();
    }

    public DragFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reads the screen metrics once; the drag bounds use these cached values.
     */
    private void init() {
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenWidthHalf = screenWidth / 2;
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        // 虚拟按键的高度以及状态栏的高度
        statusHeight = ScreenUtils.getStatusHeight(getContext());
        virtualHeight = ScreenUtils.getVirtualBarHeigh(getContext());
        handler = new Handler();
    }

    private boolean isLongPressed(long runTime, long lastTime, long pressTime) {
        return (lastTime - runTime) >= pressTime;
    }

    /**
     * Set only by the 300 ms runnable, and cleared on every touch-down. While it is false, moves
     * are ignored.
     */
    private boolean isLongClickModule =false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // ACTION_MASK removes the pointer index bits, so only the action type is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                isLongClickModule =false;
                // Stops a scrolling parent from taking over the gesture while the button is being
                // touched or dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                clickCount++;
                // Only the first touch-down in a window sets the timers; a second touch-down
                // within 400 ms just raises the count to 2.
                if (clickCount == 1) {
                    // check long click if the button is still pressed after 300 milli seconds
                    longClickCheckRun = () -> {
                        isLongClickModule = true;
                        Timber.d("longClick checked");
                    };
                    handler.postDelayed(longClickCheckRun, 300);
                    // check single, long or double click after 400 milli seconds
                    doubleClickCheckRun = () -> {
                        // Example: down at 0 ms and up at 100 ms gives count 1 and no long flag,
                        // so performClick runs. Two taps within 400 ms give count 2, so
                        // onDoubleClick runs. Holding past 300 ms without dragging calls
                        // onLongClick at 400 ms. Three or more taps run nothing.
                        if(!isDrag){
                            if(clickCount ==1){
                                if(isLongClickModule){
                                    Timber.d("longClick called");
                                    if(mLongClickCallback!=null){
                                        mLongClickCallback.onLongClick();
                                    }
                                }else{
                                    performClick();
                                }
                            }else if (clickCount ==2) {
                                Timber.d("doubleClick called");
                                if (mCallback != null) {
                                    mCallback.onDoubleClick();
                                }
                            }
                        }
                        handler.removeCallbacksAndMessages(this);
                        // Resetting the count lets the next touch-down open a new window and set
                        // new timers.
                        clickCount = 0;
                        doubleClickCheckRun = null;
                    };
                    handler.postDelayed(doubleClickCheckRun, 400);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Before the long-press flag is set, finger movement neither drags the button nor
                // cancels the pending click.
                if (!isLongClickModule) {
                    break;
                }
                // 移动的距离
                int movedX = rawX - lastX;
                int movedY = rawY - lastY;
                // lastX and lastY stay at the touch-down point until dragging starts, so the 30 px
                // threshold is measured from there. For example, a move of (20, 25) is sqrt(1025)
                // ≈ 32 px, which starts a drag.
                if (!isDrag) {
                    // 偏移的距离
                    int moved = (int) Math.sqrt(movedX * movedX + movedY * movedY);
                    // 偏移距离大于30,判定为拖动
                    if (moved > 30) {
                        // 为拖动状态
                        isDrag = true;
                        Timber.d("drag mode start with distance:%d", moved);
                    }
                }

                // The new position is the view position plus the finger's movement, clamped to x
                // in [0, screenWidth − width] and y in [0, screenHeight − statusHeight − height].
                // For example, with a 1080 px screen and a 168 px button, x stops at 912.
                if (isDrag) {
                    // 拖动
                    // 控件新的x,y
                    float newX = getX() + movedX;
                    float newY = getY() + movedY;
                    // 边界处理

                    if (newX < 0) {
                        newX = 0;
                    } else if (newX > (screenWidth - getWidth())) {
                        newX = (screenWidth - getWidth());
                    }
                    if (newY < 0) {
                        newY = 0;
                    }
                    if (newY > (screenHeight - (statusHeight) - getHeight())) {
                        newY = (screenHeight - statusHeight - getHeight());
                    }
                    setX(newX);
                    setY(newY);
                    // Moving the reference point here makes the next move's delta step-by-step
                    // instead of the total from touch-down.
                    lastX = rawX;
                    lastY = rawY;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDrag) {
                    if (autoKeepSide) {
                        // The side is chosen by the finger's raw x, not the button's. xBy moves
                        // the button by the distance left to the right edge, and the else branch
                        // animates x to 0. Both take 500 ms and slow down as they end.
                        if (rawX >= screenWidthHalf) {
                            // 移动到右半
                            animate().setInterpolator(new DecelerateInterpolator())
                                    .setDuration(500)
                                    .xBy(screenWidth - getWidth() - getX()).start();
                        } else {
                            //移动到左半
                            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0)
                                    .setDuration(500);
                            animator.setInterpolator(new DecelerateInterpolator());
                            animator.start();

                        }
                    }
                    isDrag = false;
                }
                setPressed(false);
                // Removing the pending long-press check on release means a short tap never sets
                // the long-press flag.
                if (longClickCheckRun != null) {
                    handler.removeCallbacks(longClickCheckRun);
                    longClickCheckRun= null;
                }
                break;
            default:
                break;
        }
        // Always returns true, so every touch event is used here. The click, double-click and
        // long-click results come only from the runnables above.
        return true;
    }

    public interface DoubleClickCallback {
        /**
         * double click callback
         */
        void onDoubleClick();
    }

    public interface LongClickCallback {
        /**
         * long click callback
         */
        void onLongClick();
    }

}
