/*
 * One lazily created instance wraps an OrientationEventListener and forwards each known
 * orientation reading to at most one listener. It also records in a static field which way the
 * device was last turned into landscape. Readings flow only between start and stop, and setting a
 * new listener replaces the old one.
 */
package com.nononsenseapps.feeder.util;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

/** Reports the device's rotation (degrees) while started, for the video player's auto fullscreen. */
public class ScreenRotateUtils {
    /** > 0: landscape, < 0: reverse landscape */
    public static float orientationDirection;
    /**
     * Created on the first getInstance call; later calls ignore their context.
     */
    private static ScreenRotateUtils instance;
    private final OrientationEventListener eventListener;
    private OrientationChangeListener listener;

    public interface OrientationChangeListener {
        void orientationChange(int orientation);
    }

    private ScreenRotateUtils(Context context) {
        // Built on the application context, so the instance does not hold the context passed in.
        eventListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                // Readings run from 0 to 359 degrees. Outside 45 to 315, near upright, the
                // direction is left as it was; 270 sets 1 and 90 sets -1.
                if (orientation > 45 && orientation < 315) orientationDirection = orientation > 180 ? 1 : -1;
                if (listener != null) listener.orientationChange(orientation);
            }
        };
    }

    public static ScreenRotateUtils getInstance(Context context) {
        if (instance == null) instance = new ScreenRotateUtils(context);
        return instance;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        // The activity argument is not used. On devices that cannot detect orientation, nothing is
        // enabled and no readings arrive.
        if (eventListener.canDetectOrientation()) eventListener.enable();
    }

    public void stop() {
        eventListener.disable();
    }
}
