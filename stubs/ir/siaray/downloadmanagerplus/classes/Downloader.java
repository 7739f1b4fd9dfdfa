// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), not served here: only the members this app calls.
package ir.siaray.downloadmanagerplus.classes;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import ir.siaray.downloadmanagerplus.enums.DownloadReason;
import ir.siaray.downloadmanagerplus.enums.DownloadStatus;
import ir.siaray.downloadmanagerplus.interfaces.DownloadListener;
import ir.siaray.downloadmanagerplus.model.DownloadItem;
import java.io.File;

/**
 * A download through android.app.DownloadManager, found again by its token (kept as the download's description).
 * While mListener is set, the download's state is polled and reported to it twice a second.
 */
public class Downloader {
    private static final Uri DOWNLOADS = Uri.parse("content://downloads/my_downloads");
    public String mUrl;
    public String mToken;
    public String mFileName;
    /** A directory under the app's external files directory. */
    public String mDestinationDir;
    public String mLocalUri;
    public DownloadListener mListener;
    public int mNotificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long downloadId = -1;
    private long lastBytes, lastTime;

    public Downloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static DownloadManager manager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Starts the download, or goes on watching / resumes one with the same token. */
    public void start() {
        findDownloadHistory();
        DownloadItem item = getDownloadItem(context, downloadId);
        if (item != null && item.getDownloadStatus() == DownloadStatus.PAUSED) {
            resume();
            return;
        }
        boolean done = item != null && item.getDownloadStatus() == DownloadStatus.SUCCESSFUL
                && item.getLocalFilePath() != null && new File(item.getLocalFilePath()).exists();
        if (item == null || !(done || item.getDownloadStatus() == DownloadStatus.RUNNING || item.getDownloadStatus() == DownloadStatus.PENDING)) {
            if (item != null) manager(context).remove(downloadId);
            String name = mFileName == null || mFileName.isEmpty() ? "download" : mFileName;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl))
                    .setTitle(name)
                    .setDescription(mToken)
                    .setNotificationVisibility(mNotificationVisibility);
            if (mDestinationDir != null) request.setDestinationInExternalFilesDir(context, mDestinationDir, name);
            downloadId = manager(context).enqueue(request);
        }
        watch();
    }

    public void pause() {
        if (downloadId < 0) findDownloadHistory();
        pauseDownload(context, downloadId);
        watch();
    }

    public void resume() {
        if (downloadId < 0) findDownloadHistory();
        resumeDownload(context, downloadId);
        watch();
    }

    public void cancel(String token) {
        DownloadItem item = getDownloadItem(context, token);
        handler.removeCallbacks(poll);
        if (item == null) return;
        manager(context).remove(item.getDownloadId());
        if (item.getDownloadId() == downloadId) downloadId = -1;
        if (mListener != null) mListener.onCancel(item.getTotalBytes(), item.getDownloadedBytes(), item);
    }

    /** Finds the latest download with mToken; sets mLocalUri from it. */
    public void findDownloadHistory() {
        DownloadItem item = getDownloadItem(context, mToken);
        downloadId = item == null ? -1 : item.getDownloadId();
        mLocalUri = item == null ? null : item.getLocalUri();
    }

    public Pair<DownloadStatus, DownloadReason> getDownloadStatusWithReason() {
        DownloadItem item = getDownloadItem(context, downloadId);
        if (item == null) return new Pair<>(DownloadStatus.NONE, DownloadReason.NONE);
        mLocalUri = item.getLocalUri();
        return new Pair<>(item.getDownloadStatus(), item.getReason());
    }

    private void watch() {
        handler.removeCallbacks(poll);
        lastBytes = 0;
        lastTime = SystemClock.elapsedRealtime();
        if (mListener != null) handler.post(poll);
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            DownloadListener l = mListener;
            DownloadItem item = getDownloadItem(context, downloadId);
            if (l == null || item == null) return;
            int total = item.getTotalBytes(), done = item.getDownloadedBytes();
            switch (item.getDownloadStatus()) {
                case SUCCESSFUL:
                    mLocalUri = item.getLocalUri();
                    l.onComplete(total, item);
                    return;
                case FAILED:
                    l.onFail(item.getPercent(), item.getReason(), total, done, item);
                    return;
                case PAUSED:
                    l.onPause(item.getPercent(), item.getReason(), total, done, item);
                    break;
                case PENDING:
                    l.onPending(item.getPercent(), total, done, item);
                    break;
                default:
                    long now = SystemClock.elapsedRealtime();
                    float speed = now > lastTime ? (done - lastBytes) / 1.024f / (now - lastTime) : 0;
                    lastBytes = done;
                    lastTime = now;
                    l.onRunning(item.getPercent(), total, done, Math.max(0, speed), item);
            }
            handler.postDelayed(this, 500);
        }
    };

    public static String getToken(Context context, long downloadId) {
        DownloadItem item = getDownloadItem(context, downloadId);
        return item == null ? null : item.getToken();
    }

    public static DownloadItem getDownloadItem(Context context, String token) {
        return token == null ? null : query(context, new DownloadManager.Query(), token);
    }

    public static DownloadItem getDownloadItem(Context context, long downloadId) {
        return downloadId < 0 ? null : query(context, new DownloadManager.Query().setFilterById(downloadId), null);
    }

    private static DownloadItem query(Context context, DownloadManager.Query query, String token) {
        DownloadItem found = null;
        try (Cursor c = manager(context).query(query)) {
            while (c != null && c.moveToNext()) {
                DownloadItem item = new DownloadItem(c);
                if ((token == null || token.equals(item.getToken())) && (found == null || item.getDownloadId() > found.getDownloadId())) found = item;
            }
        }
        return found;
    }

    /** Pauses / resumes through the downloads provider's "control" column, as DownloadManager's hidden methods do. */
    public static boolean pauseDownload(Context context, long downloadId) {
        return setControl(context, downloadId, 1);
    }

    public static boolean resumeDownload(Context context, long downloadId) {
        return setControl(context, downloadId, 0);
    }

    private static boolean setControl(Context context, long downloadId, int control) {
        if (downloadId < 0) return false;
        ContentValues values = new ContentValues();
        values.put("control", control);
        try {
            return context.getContentResolver().update(ContentUris.withAppendedId(DOWNLOADS, downloadId), values, null, null) > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
