/*
 * Video player screen: the static starter puts the URL and an optional title and image into the
 * intent, and onCreate sets up a Jzvd standard player and starts playback at once. While the
 * activity is resumed, ScreenRotateUtils reports device rotation to orientationChange. That method
 * enters landscape fullscreen when the device is turned sideways and leaves fullscreen when it is
 * upright, but only while playing or paused and not in tiny mode. Both switches share
 * Jzvd.lastAutoFullscreenTime as a 2-second debounce. Pausing releases the players and stops
 * rotation updates, and destroying clears the listener.
 */
package com.nononsenseapps.feeder.ui.common.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.nononsenseapps.feeder.ui.R;
import com.nononsenseapps.feeder.util.ScreenRotateUtils;

public class GPVideoPlayerActivity extends AppCompatActivity implements ScreenRotateUtils.OrientationChangeListener {
    public JzvdStd mJzvdStd;
    public String url;
    /**
     * The title and the image URL are added only when non-empty; the URL is put in the intent even
     * if it is null.
     */
    public static void startActivity(Context context, String videoUrl,String title,String imageUrl) {
        Intent intent = new Intent(context, GPVideoPlayerActivity.class);
        intent.putExtra("url", videoUrl);
        if (title != null && !title.isEmpty()) {
            intent.putExtra("title", title);
        }
        if (imageUrl != null && !imageUrl.isEmpty()) {
            intent.putExtra("imageUrl", imageUrl);
        }

        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave fullscreen; the activity finishes
        // only when the player does not consume it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpvideoplayer);
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // A missing title falls back to a single space.
        if (title == null) {
            title = " ";
        }
        mJzvdStd = findViewById(R.id.jz_video);
        mJzvdStd.setUp(new JZDataSource(url, title), Jzvd.SCREEN_NORMAL, JZMediaSystem.class);
        getIntent().getStringExtra("imageUrl");
        ScreenRotateUtils.getInstance(this.getApplicationContext()).setOrientationChangeListener(this);
        mJzvdStd.startVideo();
    }

    @Override
    public void onDestroy() {
        ScreenRotateUtils.getInstance(this).setOrientationChangeListener(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This releases every Jzvd player, not only this one, and stops rotation callbacks until
        // onResume starts them again.
        Jzvd.releaseAllVideos();
        ScreenRotateUtils.getInstance(this).stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenRotateUtils.getInstance(this).start(this);
    }

    @Override
    public void orientationChange(int rotateDegrees) {
        // Rotation is ignored unless some player is current and this one is playing or paused
        // outside tiny mode.
        if (Jzvd.CURRENT_JZVD != null) {
            if ((mJzvdStd.state == Jzvd.STATE_PLAYING || mJzvdStd.state == Jzvd.STATE_PAUSE)
                    && mJzvdStd.screen != Jzvd.SCREEN_TINY) {
                // The upright band is below 45 or above 315 degrees (for example 20 or 340);
                // anything from 45 to 315, such as 90, 180 or 270, is treated as landscape.
                if (rotateDegrees < 45 || rotateDegrees > 315) {
                    if (rotateDegrees >= 0 && rotateDegrees < 45 || rotateDegrees > 315) {
                        if (mJzvdStd.screen == Jzvd.SCREEN_FULLSCREEN) {
                            //竖屏
                            changeScrenNormal();
                        }
                    }

                } else {
                    //横屏
                    if (mJzvdStd.screen == Jzvd.SCREEN_NORMAL) {
                        // The direction comes from the helper's static field, not from
                        // rotateDegrees.
                        changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);
                    }
                }
            }
        }
    }
    /**
     * Switches the player to landscape fullscreen, at most once every 2 seconds.
     *
     * @param orientation rotation direction; positive means landscape, otherwise reverse landscape
     */
    private void changeScreenFullLandscape(float orientation) {
        if (mJzvdStd != null) {
            // Debounce: if the last automatic switch was at t=0 ms, nothing happens until the
            // clock passes 2000 ms.
            if (mJzvdStd.screen != Jzvd.SCREEN_FULLSCREEN && (System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime) > 2000) {
                if (Jzvd.CURRENT_JZVD != null && (mJzvdStd.state == Jzvd.STATE_PLAYING ||
                        mJzvdStd.state == Jzvd.STATE_PAUSE)) {
                    if (mJzvdStd.screen != Jzvd.SCREEN_FULLSCREEN && mJzvdStd.screen != Jzvd.SCREEN_TINY) {
                        // The sign of the direction chooses between normal and reverse landscape
                        // before going fullscreen.
                        if (orientation > 0) {
                            JZUtils.setRequestedOrientation(mJzvdStd.getContext(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            JZUtils.setRequestedOrientation(mJzvdStd.getContext(), ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                        mJzvdStd.gotoFullscreen();
                    }
                }
                // The timestamp is reset even when the inner state checks fail, so a rejected
                // attempt still restarts the 2-second window.
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }
        }
    }
    /**
     * Leaves fullscreen while playing, at most once every 2 seconds.
     */
    private void changeScrenNormal() {
        if (mJzvdStd != null) {
            if (mJzvdStd.screen == Jzvd.SCREEN_FULLSCREEN) {
                if ((System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime) > 2000) {
                    // Only the playing state counts here, while entering fullscreen also accepts
                    // paused, so a paused fullscreen video stays fullscreen when the device is
                    // turned upright.
                    if (mJzvdStd.state == Jzvd.STATE_PLAYING) {

                        if (mJzvdStd.screen == Jzvd.SCREEN_FULLSCREEN) {
                            // The time is stamped before leaving fullscreen, so the entry path
                            // cannot switch straight back within 2 seconds.
                            Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
                            // Fullscreen is left through the player's back handling.
                            Jzvd.backPress();
                        }
                    }
                }
            }
        }
    }
}
