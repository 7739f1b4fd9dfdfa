/*
 * Reads the display size from the context's resources, and the status and navigation bar heights
 * from the platform's own dimension resources, looked up by name.
 */
package com.nononsenseapps.feeder.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        return dimen(context.getResources(), "status_bar_height");
    }

    /** height of the navigation bar */
    public static int getVirtualBarHeigh(Context context) {
        return dimen(context.getResources(), "navigation_bar_height");
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
