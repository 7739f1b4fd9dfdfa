/*
 * Callbacks receiving the URL of a clicked image, video, audio clip or iframe.
 */
package com.nononsenseapps.feeder.ui.common.htmlview.listener;

public interface MediaClickListener {
    void onImageclickListener(String imgUrl);

    void onVideoClickListener(String videoUrl);

    void onAudioClickListener(String audioUrl);

    void onIframeClickListener(String videoUrl);
}
