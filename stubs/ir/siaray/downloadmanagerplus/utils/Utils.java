// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), not served here: only the members this app calls.
package ir.siaray.downloadmanagerplus.utils;

import android.net.Uri;

public class Utils {
    public static String getFileName(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? "download" : name;
    }

    public static boolean isIdEmpty(String id) {
        return id == null || id.trim().isEmpty();
    }
}
