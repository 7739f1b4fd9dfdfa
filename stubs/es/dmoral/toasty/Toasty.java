// Stand-in for Toasty (es.dmoral.toasty, a fork with light/dark themes), not served here: only the members this app calls.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** Toasts with a rounded coloured background, an optional icon and a text colour. */
public class Toasty {
    /** Whether the light/dark toasts follow the system's dark theme. */
    public static boolean supportDarkTheme = true;

    public static Toast withLightTheme(Context context, CharSequence message, Drawable icon, int duration, boolean withIcon) {
        return custom(context, message, icon, Color.WHITE, Color.rgb(33, 33, 33), duration, withIcon, false);
    }

    public static Toast withDarkTheme(Context context, CharSequence message, Drawable icon, int duration, boolean withIcon) {
        return custom(context, message, icon, Color.rgb(53, 53, 53), Color.WHITE, duration, withIcon, false);
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int textColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(tintColor);
        bg.setCornerRadius(24 * dp);
        layout.setBackground(bg);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        if (withIcon && icon != null) {
            icon = icon.mutate();
            if (shouldTint) icon.setTint(textColor);
            int size = (int) (24 * dp);
            icon.setBounds(0, 0, size, size);
            text.setCompoundDrawables(icon, null, null, null);
            text.setCompoundDrawablePadding((int) (8 * dp));
        }
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        return toast;
    }
}
