// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl), not served here: only the members this app calls.
package me.dkzwm.widget.srl.extra.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A title line with a progress spinner shown while refreshing; callers set the title text. */
public class ClassicHeader extends LinearLayout {
    protected TextView mTitleTextView;
    protected ProgressBar mProgressBar;

    public ClassicHeader(Context context) {
        this(context, null);
    }

    public ClassicHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setDefaultHeightInDP(56);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar);
        mTitleTextView = new TextView(context);
        mTitleTextView.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(mTitleTextView);
    }

    public void setDefaultHeightInDP(int height) {
        setMinimumHeight((int) (height * getResources().getDisplayMetrics().density));
    }

    public void onRefreshing(boolean refreshing) {
        mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }
}
