/*
 * Pull-to-refresh header built on the library's classic header, 22 dp tall by default, with a
 * setter that replaces its title text.
 */
package com.nononsenseapps.feeder.ui.feed;

import android.content.Context;
import android.util.AttributeSet;

import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public class FeedHeader extends ClassicHeader {
    public FeedHeader(Context context) {
        // Every constructor passes through to the three-argument one, so the height is always set.
        this(context, null);
    }
    public void setRefreshingStr(String str){
        mTitleTextView.setText(str);
    }
    public FeedHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置高度
      setDefaultHeightInDP(22);
    }


}
