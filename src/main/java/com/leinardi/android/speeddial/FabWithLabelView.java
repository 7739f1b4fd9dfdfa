/*
 * Builds one speed dial row in code: a label followed by a mini FloatingActionButton, both set up
 * from one SpeedDialActionItem that the row keeps for later lookup.
 */
package com.leinardi.android.speeddial;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** A small FAB with an optional label on its left, showing one SpeedDialActionItem. */
public class FabWithLabelView extends LinearLayout {
    private final SpeedDialActionItem mActionItem;
    final TextView mLabel;
    final FloatingActionButton mFab;

    public FabWithLabelView(Context context, SpeedDialActionItem actionItem) {
        super(context);
        mActionItem = actionItem;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mLabel = new TextView(context);
        mLabel.setText(actionItem.getLabel());
        // GONE, not INVISIBLE, so a null label takes no space and the button stays at the row's
        // end.
        mLabel.setVisibility(actionItem.getLabel() == null ? GONE : VISIBLE);
        addView(mLabel);
        mFab = new FloatingActionButton(context);
        mFab.setSize(FloatingActionButton.SIZE_MINI);
        mFab.setImageResource(actionItem.getFabImageResource());
        // A color of 0 leaves the button's default tint in place.
        if (actionItem.getFabBackgroundColor() != 0) {
            mFab.setBackgroundTintList(ColorStateList.valueOf(actionItem.getFabBackgroundColor()));
        }
        addView(mFab);
    }

    public SpeedDialActionItem getSpeedDialActionItem() {
        return mActionItem;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mLabel.setOnClickListener(l);
        mFab.setOnClickListener(l);
    }
}
