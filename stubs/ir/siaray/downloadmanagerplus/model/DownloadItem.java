// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), not served here: only the members this app calls.
package ir.siaray.downloadmanagerplus.model;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import ir.siaray.downloadmanagerplus.enums.DownloadReason;
import ir.siaray.downloadmanagerplus.enums.DownloadStatus;

/** One row of android.app.DownloadManager; the token is kept in the download's description. */
public class DownloadItem {
    private final long downloadId;
    private final String token;
    private final DownloadStatus downloadStatus;
    private final DownloadReason reason;
    private final int totalBytes;
    private final int downloadedBytes;
    private final String localUri;

    public DownloadItem(Cursor c) {
        downloadId = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        token = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
        int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
        downloadStatus = status == DownloadManager.STATUS_PENDING ? DownloadStatus.PENDING
                : status == DownloadManager.STATUS_RUNNING ? DownloadStatus.RUNNING
                : status == DownloadManager.STATUS_PAUSED ? DownloadStatus.PAUSED
                : status == DownloadManager.STATUS_SUCCESSFUL ? DownloadStatus.SUCCESSFUL : DownloadStatus.FAILED;
        reason = status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_FAILED
                ? DownloadReason.of(c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))) : DownloadReason.NONE;
        totalBytes = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        downloadedBytes = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        localUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getToken() {
        return token;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public DownloadReason getReason() {
        return reason;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getPercent() {
        return totalBytes > 0 ? (int) (downloadedBytes * 100L / totalBytes) : 0;
    }

    public String getLocalUri() {
        return localUri;
    }

    public String getLocalFilePath() {
        return localUri == null ? null : Uri.parse(localUri).getPath();
    }
}
