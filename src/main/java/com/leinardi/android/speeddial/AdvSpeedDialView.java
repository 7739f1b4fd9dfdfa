package com.leinardi.android.speeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nononsenseapps.feeder.ui.R;
import com.nononsenseapps.feeder.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's speed dial: a draggable main FAB (click, double click, long click) with action
 * items above it. The hot items stay visible, the others show when the menu item
 * sd_speed_dial_fab opens the menu.
 */
public class AdvSpeedDialView extends LinearLayout {
    /**
     * Item views in the same order as their child positions above the main row. A position passed
     * to addActionItem must lie between 0 and the current item count.
     */
    public final List<FabWithLabelView> mFabWithLabelViews = new ArrayList<>();
    public final InstanceState mInstanceState = new InstanceState();
    private final FloatingActionButton mMainFab;
    private final TextView mMainLabel;
    private final DragDoubleTouchViewAdapter mTouchAdapter;
    private OnActionSelectedListener mOnActionSelectedListener;
    /**
     * Only stored and returned here. Which items stay visible is decided by each item's isHot(),
     * not by this count.
     */
    private int mHotCount = 1;
    /**
     * Read only when an item is added. Changing it later leaves the visibility of items already
     * added as it is.
     */
    private boolean mHalfHoveringExpend = true;
    private boolean mSpeedDialFabBackgroundColorRandom = false;

    public static class InstanceState {
        public boolean mIsOpen = false;
    }

    public interface OnActionSelectedListener {
        boolean onActionSelected(SpeedDialActionItem actionItem);
    }

    public AdvSpeedDialView(Context context) {
        this(context, null);
    }

    public AdvSpeedDialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        mMainFab = new FloatingActionButton(context);
        mMainFab.setId(R.id.sd_main_fab);
        mMainLabel = new TextView(context);
        // 8dp in pixels: at density 2.0 this is a 16px gap between the label and the main FAB.
        mMainLabel.setPadding(0, 0, (int) (8 * getResources().getDisplayMetrics().density), 0);
        LinearLayout mainRow = new LinearLayout(context);
        mainRow.setGravity(Gravity.CENTER_VERTICAL);
        mainRow.addView(mMainLabel);
        mainRow.addView(mMainFab);
        // The main row is child 0 here. Items are inserted at index position, so they all stand
        // above it.
        addView(mainRow);
        // Screen size and status bar height are read once, at construction, and passed as they
        // are.
        mTouchAdapter = new DragDoubleTouchViewAdapter(mMainFab, this, ScreenUtils.getScreenWidth(context),
                ScreenUtils.getScreenHeight(context), ScreenUtils.getStatusHeight(context));
    }

    public FloatingActionButton getMainFab() {
        return mMainFab;
    }

    public void setImageResource(int resId) {
        mMainFab.setImageResource(resId);
    }

    /** The word beside the main FAB: what its click does. */
    public void setLabel(int resId) {
        mMainLabel.setText(resId);
    }

    public int getHotCount() {
        return mHotCount;
    }

    public void setHotCount(int hotCount) {
        mHotCount = hotCount;
    }

    public boolean isSpeedDialFabBackgroundColorRandom() {
        return mSpeedDialFabBackgroundColorRandom;
    }

    public int getSpeedDialDefaultBackgroudColor() {
        return ContextCompat.getColor(getContext(), R.color.accent);
    }

    public boolean isHalfHoveringExpend() {
        return mHalfHoveringExpend;
    }

    public void setHalfHoveringExpend(boolean halfHoveringExpend) {
        mHalfHoveringExpend = halfHoveringExpend;
    }

    public void clearActionItems() {
        for (FabWithLabelView view : mFabWithLabelViews) {
            removeView(view);
        }
        mFabWithLabelViews.clear();
        // Resetting the flag makes non-hot items added next start hidden.
        mInstanceState.mIsOpen = false;
    }

    public void addActionItem(SpeedDialActionItem actionItem, int position, boolean animate) {
        FabWithLabelView view = new FabWithLabelView(getContext(), actionItem);
        view.setOnClickListener(v -> onActionItemClick(actionItem));
        // the items stand above the main FAB, the first one on top
        addView(view, position);
        mFabWithLabelViews.add(position, view);
        // A hot item shows when half-hovering expend is on; any other item shows only while the
        // menu is open.
        boolean visible = actionItem.isHot() ? mHalfHoveringExpend : mInstanceState.mIsOpen;
        // Only showing is animated; an item that should be hidden is set GONE at once.
        if (visible && animate) {
            showWithAnimationFabWithLabelView(view, 0);
        } else {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void onActionItemClick(SpeedDialActionItem actionItem) {
        // This item opens and closes the menu and is never passed to the listener.
        if (actionItem.getId() == R.id.sd_speed_dial_fab) {
            toggle();
            return;
        }
        // A listener returning true keeps the menu open. With no listener, a click closes an open
        // menu.
        boolean keepOpen = mOnActionSelectedListener != null && mOnActionSelectedListener.onActionSelected(actionItem);
        if (!keepOpen && mInstanceState.mIsOpen) {
            toggle();
        }
    }

    public void toggle() {
        // The state is flipped first, so the loop below shows or hides according to the new state.
        mInstanceState.mIsOpen = !mInstanceState.mIsOpen;
        int index = 0;
        for (FabWithLabelView view : mFabWithLabelViews) {
            if (view.getSpeedDialActionItem().isHot()) continue;
            if (mInstanceState.mIsOpen) {
                // Each non-hot item starts 25 ms after the previous one; the third starts at 50
                // ms. Hot items are skipped and don't advance the index.
                showWithAnimationFabWithLabelView(view, 25 * index++);
            } else {
                hideWithAnimationFabWithLabelView(view, 25 * index++);
            }
        }
    }

    public void showWithAnimationFabWithLabelView(View view, int delay) {
        // Alpha drops to 0 before VISIBLE so the item fades in rather than appearing at full
        // opacity. setListener(null) clears any listener left on this view's animator.
        view.setAlpha(0f);
        view.setVisibility(VISIBLE);
        view.animate().alpha(1f).setStartDelay(delay).setDuration(150).setListener(null).start();
    }

    public void hideWithAnimationFabWithLabelView(View view, int delay) {
        view.animate().alpha(0f).setStartDelay(delay).setDuration(150)
                .withEndAction(() -> view.setVisibility(GONE)).start();
    }

    public void show() {
        show(null);
    }

    public void hide() {
        hide(null);
    }

    public void show(@Nullable FloatingActionButton.OnVisibilityChangedListener listener) {
        // The container is made visible first, or the FAB's show animation would not be seen.
        setVisibility(VISIBLE);
        mMainFab.show(listener);
    }

    public void hide(@Nullable FloatingActionButton.OnVisibilityChangedListener listener) {
        // The menu is closed first so its items fade out together with the main FAB.
        if (mInstanceState.mIsOpen) toggle();
        mMainFab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                // The container goes GONE only after the FAB's hide animation ends; the caller's
                // listener runs after that.
                setVisibility(GONE);
                if (listener != null) listener.onHidden(fab);
            }
        });
    }

    public void setOnActionSelectedListener(@Nullable OnActionSelectedListener listener) {
        mOnActionSelectedListener = listener;
    }

    public void setClickCallback(DragDoubleTouchViewAdapter.ClickCallback callback) {
        mTouchAdapter.clickCallback = callback;
    }

    public void setDoubleClickCallback(DragDoubleTouchViewAdapter.DoubleClickCallback callback) {
        mTouchAdapter.doubleClickCallback = callback;
    }

    public void setLongClickCallback(DragDoubleTouchViewAdapter.LongClickCallback callback) {
        mTouchAdapter.longClickCallback = callback;
    }

    public void setHalfHoveringStateChangeCallback(DragDoubleTouchViewAdapter.HalfHoveringStateChangeCallback callback) {
        mTouchAdapter.halfHoveringStateChangeCallback = callback;
    }
}
