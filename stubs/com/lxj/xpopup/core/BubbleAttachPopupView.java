// Stand-in for XPopup (com.lxj.xpopup), not served here: only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Shown below popupInfo.atView (above it when the view is in the lower half of the screen). */
public class BubbleAttachPopupView extends BasePopupView {
    public BubbleAttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void applyWindow(Window w, DisplayMetrics dm) {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            super.applyWindow(w, dm);
            return;
        }
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        boolean below = loc[1] + anchor.getHeight() / 2 < dm.heightPixels / 2;
        w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        WindowManager.LayoutParams p = w.getAttributes();
        p.gravity = Gravity.START | (below ? Gravity.TOP : Gravity.BOTTOM);
        p.x = loc[0];
        p.y = below ? loc[1] + anchor.getHeight() : dm.heightPixels - loc[1];
        p.width = popupInfo.maxWidth > 0 ? popupInfo.maxWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(p);
    }
}
