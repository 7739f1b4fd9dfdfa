// Stand-in for XPopup (com.lxj.xpopup), not served here: only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.activity.ComponentDialog;

/** A popup shown in its own dialog window; subclasses inflate getImplLayoutId() and set up in onCreate(). */
public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    public ComponentDialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /** Size and place of the window: centered by default. */
    protected void applyWindow(Window w, DisplayMetrics dm) {
        w.setGravity(Gravity.CENTER);
        w.setLayout(popupInfo.maxWidth > 0 ? popupInfo.maxWidth : (int) (dm.widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupView show() {
        if (popupInfo == null) popupInfo = new PopupInfo();
        if (dialog == null) {
            dialog = new ComponentDialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            Window w = dialog.getWindow();
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (Boolean.FALSE.equals(popupInfo.hasShadowBg)) w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (popupInfo.isViewMode) w.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            dialog.setOnDismissListener(d -> {
                if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
            });
        }
        dialog.setCanceledOnTouchOutside(!Boolean.FALSE.equals(popupInfo.isDismissOnTouchOutside));
        dialog.setCancelable(!Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed));
        applyWindow(dialog.getWindow(), getResources().getDisplayMetrics());
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                View impl = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                if (impl.getBackground() == null) impl.setBackground(cardBackground());
                addView(impl);
            }
            onCreate();
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onCreated(this);
        }
        // The dialog is shown at once and onShow follows straight away in this stub, while XPopup
        // plays an animation when a popup shows and again when it is dismissed.
        dialog.show();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
        return this;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int max = popupInfo == null ? 0 : popupInfo.maxHeight;
        if (max > 0 && (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightSpec) > max)) {
            heightSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /** A rounded card in the theme's background colour. */
    protected Drawable cardBackground() {
        TypedValue tv = new TypedValue();
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, tv, true) ? tv.data : Color.WHITE);
        bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        return bg;
    }

    /** Content box of the built-in popups: a card with an optional title. */
    protected LinearLayout addBox(CharSequence title) {
        Context c = getContext();
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        box.setBackground(cardBackground());
        if (title != null && title.length() > 0) {
            TextView t = new TextView(c);
            t.setText(title);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            t.setPadding(0, 0, 0, pad / 2);
            box.addView(t);
        }
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return box;
    }
}
