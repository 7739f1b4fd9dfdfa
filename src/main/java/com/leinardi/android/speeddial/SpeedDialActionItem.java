/*
 * Describes one speed dial action as an immutable value built by Builder: the id and image
 * resource are required, while the label, tint and hot flag are optional.
 */
package com.leinardi.android.speeddial;

/** An action of the speed dial; hot actions stay visible while the menu is closed. */
public class SpeedDialActionItem {
    private final int mId;
    private final int mFabImageResource;
    private final String mLabel;
    private final int mFabBackgroundColor;
    private final boolean mHot;

    private SpeedDialActionItem(Builder builder) {
        mId = builder.mId;
        mFabImageResource = builder.mFabImageResource;
        mLabel = builder.mLabel;
        mFabBackgroundColor = builder.mFabBackgroundColor;
        mHot = builder.mHot;
    }

    public int getId() { return mId; }

    public int getFabImageResource() { return mFabImageResource; }

    public String getLabel() { return mLabel; }

    public int getFabBackgroundColor() { return mFabBackgroundColor; }

    public boolean isHot() { return mHot; }

    public static class Builder {
        private final int mId;
        private final int mFabImageResource;
        /**
         * Unset optional fields keep Java defaults: a null label, which FabWithLabelView hides,
         * color 0, which it leaves untinted, and not hot.
         */
        private String mLabel;
        private int mFabBackgroundColor;
        private boolean mHot;

        public Builder(int id, int fabImageResource) {
            mId = id;
            mFabImageResource = fabImageResource;
        }

        public Builder setLabel(String label) { mLabel = label; return this; }

        public Builder setFabBackgroundColor(int color) { mFabBackgroundColor = color; return this; }

        public Builder setHot(boolean hot) { mHot = hot; return this; }

        /**
         * Each call copies the builder's current fields, so one builder can yield several
         * independent items.
         */
        public SpeedDialActionItem create() { return new SpeedDialActionItem(this); }
    }
}
