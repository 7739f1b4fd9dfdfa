/*
 * Opens a link in whichever app handles it. The MIME type comes from the file type of the full
 * link, then from the link after MediaFileUtil.removeParams, then from the caller's hint.
 */
package com.nononsenseapps.feeder.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import timber.log.Timber;

public class IntentUtils {

    /**
     * Later sources are used only when the earlier ones give no type; the caller's mineTypeSmaple
     * has the lowest priority.
     */
    public static void startActivityByUrl(Context mContext, String link, final String title, String mineTypeSmaple) {
        Timber.d("startActivityByUrl-link:" + link + "\tmineType:" + mineTypeSmaple);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String mineType = null;
        MediaFileUtil.MediaFileType mediaFileType = MediaFileUtil.getFileType(link);

        if (mediaFileType != null) {
            mineType = mediaFileType.mimeType;
        }
        if (mineType == null) {
            mediaFileType = MediaFileUtil.getFileType(MediaFileUtil.removeParams(link));
            if (mediaFileType != null) {
                mineType = mediaFileType.mimeType;
            }
        }

        if (mineType == null && mineTypeSmaple != null) {
            mineType = mineTypeSmaple;
        }
        Uri uri = Uri.parse(link);
        // The subject extra is attached only when a type is known; otherwise the intent carries
        // just the URI.
        if (mineType != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.setDataAndType(uri, mineType);
        } else {
            intent.setData(uri);
        }
        // NEW_TASK allows starting from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Timber.d("startActivityByUrl-link: " + intent + "\t last mineType:" + mineType);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, a short toast with a fixed message is shown
            // instead of letting the exception propagate.
            Toast.makeText(mContext, "no_activity_for_link", Toast.LENGTH_SHORT).show();
        }
    }
}
