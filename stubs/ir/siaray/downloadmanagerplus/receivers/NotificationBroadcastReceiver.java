// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), not served here: only the members this app calls.
package ir.siaray.downloadmanagerplus.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import ir.siaray.downloadmanagerplus.classes.Downloader;
import ir.siaray.downloadmanagerplus.enums.DownloadStatus;
import ir.siaray.downloadmanagerplus.model.DownloadItem;

/** Receives DownloadManager's ACTION_DOWNLOAD_COMPLETE and ACTION_NOTIFICATION_CLICKED (declare the subclass in the manifest). */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            onClicked(context, intent, intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS));
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadItem item = Downloader.getDownloadItem(context, id);
            if (item != null && item.getDownloadStatus() == DownloadStatus.SUCCESSFUL) onCompleted(context, intent, id);
            else onFailed(context, intent, id);
        }
    }

    /** Opens the system's downloads list. */
    public void onClicked(Context context, Intent intent, long[] downloadIds) {
        try {
            context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
    }

    public void onCompleted(Context context, Intent intent, long downloadId) {
    }

    public void onFailed(Context context, Intent intent, long downloadId) {
    }
}
