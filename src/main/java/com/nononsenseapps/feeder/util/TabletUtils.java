package com.nononsenseapps.feeder.util;

import android.content.Context;
import android.content.res.Configuration;

public class TabletUtils {

    /** a large screen (smallest width 600dp or more) */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** columns of the item list: two on a tablet in landscape, else one */
    public static int numberOfFeedColumns(Context context) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return isTablet(context) && landscape ? 2 : 1;
    }
}
