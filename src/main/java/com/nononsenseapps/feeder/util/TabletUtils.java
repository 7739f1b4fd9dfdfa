package com.nononsenseapps.feeder.util;

import android.content.Context;

public class TabletUtils {
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** one column of items for each 300dp of width */
    public static int numberOfFeedColumns(Context context) {
        return Math.max(1, context.getResources().getConfiguration().screenWidthDp / 300);
    }
}
