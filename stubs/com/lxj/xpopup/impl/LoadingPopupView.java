// Stand-in for XPopup (com.lxj.xpopup), not served here: only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Shows a spinner and, when the title is non-empty at creation, a title; setTitle on a shown popup
 * has no effect here, unlike XPopup.
 */
public class LoadingPopupView extends CenterPopupView {
    private CharSequence title;

    public LoadingPopupView(Context context) {
        super(context);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    protected void applyWindow(Window w, DisplayMetrics dm) {
        w.setGravity(Gravity.CENTER);
        w.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate() {
        LinearLayout box = addBox(null);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.addView(new ProgressBar(getContext()));
        if (title != null && title.length() > 0) {
            TextView t = new TextView(getContext());
            t.setText(title);
            t.setPadding(box.getPaddingLeft(), 0, 0, 0);
            box.addView(t);
        }
    }
}
