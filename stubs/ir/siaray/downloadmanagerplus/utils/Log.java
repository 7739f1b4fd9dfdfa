// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), not served here: only the members this app calls.
package ir.siaray.downloadmanagerplus.utils;

public class Log {
    public static void print(String message) {
        android.util.Log.d("DownloadManagerPlus", message);
    }
}
