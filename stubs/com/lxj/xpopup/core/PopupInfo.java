// Stand-in for XPopup (com.lxj.xpopup), not served here: only the members this app calls.
package com.lxj.xpopup.core;

import android.view.View;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
    /** Shown without taking focus from the window below (touches outside pass through). */
    public boolean isViewMode = false;
    public View atView;
    public int maxWidth;
    public int maxHeight;
    public XPopupCallback xPopupCallback;
}
