// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), not served here: only the members this app calls.
package ir.siaray.downloadmanagerplus.interfaces;

import ir.siaray.downloadmanagerplus.enums.DownloadReason;
import ir.siaray.downloadmanagerplus.model.DownloadItem;

public interface DownloadListener {
    void onComplete(int totalBytes, DownloadItem downloadItem);

    void onPause(int percent, DownloadReason reason, int totalBytes, int downloadedBytes, DownloadItem downloadItem);

    void onPending(int percent, int totalBytes, int downloadedBytes, DownloadItem downloadItem);

    void onFail(int percent, DownloadReason reason, int totalBytes, int downloadedBytes, DownloadItem downloadItem);

    void onCancel(int totalBytes, int downloadedBytes, DownloadItem downloadItem);

    /** downloadSpeed in KB/s. */
    void onRunning(int percent, int totalBytes, int downloadedBytes, float downloadSpeed, DownloadItem downloadItem);
}
