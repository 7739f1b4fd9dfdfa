// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), not served here: only the members this app calls.
package ir.siaray.downloadmanagerplus.enums;

import android.app.DownloadManager;

/** android.app.DownloadManager's COLUMN_REASON values. */
public enum DownloadReason {
    NONE(0),
    PAUSED_WAITING_TO_RETRY(DownloadManager.PAUSED_WAITING_TO_RETRY),
    PAUSED_WAITING_FOR_NETWORK(DownloadManager.PAUSED_WAITING_FOR_NETWORK),
    PAUSED_QUEUED_FOR_WIFI(DownloadManager.PAUSED_QUEUED_FOR_WIFI),
    PAUSED_UNKNOWN(DownloadManager.PAUSED_UNKNOWN),
    ERROR_FILE_ERROR(DownloadManager.ERROR_FILE_ERROR),
    ERROR_HTTP_DATA_ERROR(DownloadManager.ERROR_HTTP_DATA_ERROR),
    ERROR_INSUFFICIENT_SPACE(DownloadManager.ERROR_INSUFFICIENT_SPACE),
    ERROR_CANNOT_RESUME(DownloadManager.ERROR_CANNOT_RESUME),
    UNKNOWN(-1);

    private final int code;

    DownloadReason(int code) {
        this.code = code;
    }

    public static DownloadReason of(int code) {
        for (DownloadReason reason : values()) if (reason.code == code) return reason;
        return UNKNOWN;
    }
}
