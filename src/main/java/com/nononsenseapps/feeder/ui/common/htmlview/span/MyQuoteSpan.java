/*
 * Indents quoted paragraphs by the stripe width plus the gap, and paints a solid stripe of the
 * quote color in that margin, restoring the paint's style and color afterwards.
 */
package com.nononsenseapps.feeder.ui.common.htmlview.span;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.QuoteSpan;

import androidx.annotation.NonNull;

/**
 * Quote span that draws a solid stripe of configurable width and leaves a configurable gap.
 */
@SuppressLint("ParcelCreator")
public class MyQuoteSpan extends QuoteSpan {
    public int mColor;
    public int mStripeWidth;
    public int mGapWidth;

    public MyQuoteSpan(int color) {
        // The defaults give a 2-pixel stripe and a 2-pixel gap, so each quoted line is indented by
        // 4 pixels.
        this(color, 2, 2);
    }

    /**
     * The gap width comes before the stripe width in this argument order.
     */
    public MyQuoteSpan(int color, int gapWidth, int stripeWidth) {
        super(color);
        mColor = color;
        mStripeWidth = stripeWidth;
        mGapWidth = gapWidth;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return mStripeWidth + mGapWidth;
    }

    @Override
    public void drawLeadingMargin(@NonNull Canvas c, @NonNull Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        Paint.Style style = p.getStyle();
        int oldcolor = p.getColor();

        p.setStyle(Paint.Style.FILL);
        p.setColor(mColor);

        // dir is negative for right-to-left paragraphs, so the stripe then extends leftwards from
        // x; the gap is left unpainted.
        c.drawRect(x, top, x + dir * mStripeWidth, bottom, p);

        // The caller's Paint is handed back in its original state, because it is reused after this
        // call.
        p.setStyle(style);
        p.setColor(oldcolor);
    }
}
