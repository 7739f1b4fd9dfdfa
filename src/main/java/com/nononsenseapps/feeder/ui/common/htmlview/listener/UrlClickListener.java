/*
 * Callback that receives the URL of a clicked link.
 */
package com.nononsenseapps.feeder.ui.common.htmlview.listener;

public interface UrlClickListener{
    void onUrlClicked(String url);
}
