// Stand-in for AppUpdater (com.github.tutorialsandroid.appxupdater), not served here: only the members this app calls.
package com.github.tutorialsandroid.appxupdater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import androidx.core.content.pm.PackageInfoCompat;
import com.github.tutorialsandroid.appxupdater.enums.AppUpdaterError;
import com.github.tutorialsandroid.appxupdater.enums.UpdateFrom;
import com.github.tutorialsandroid.appxupdater.objects.Update;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an update XML (&lt;update&gt; with latestVersion, latestVersionCode, url, releaseNotes) on a background thread
 * and tells the listener, on the main thread, whether it is newer than the installed app.
 */
public class AppUpdaterUtils {
    /** When set, the update XML is read from here instead; this stand-in reads only file: or http://127.0.0.1 sources. */
    public static String source;

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private String xmlUrl;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    /**
     * The UpdateFrom argument is ignored in this stub, so the XML address or source is always
     * read, unlike AppUpdater, which uses the argument to choose where to look for updates.
     */
    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdaterUtils setUpdateXML(String xmlUrl) {
        this.xmlUrl = xmlUrl;
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Update update = null;
            AppUpdaterError error = null;
            try {
                URL url = new URL(source != null ? source : xmlUrl);
                if (!url.getProtocol().equals("file") && !"127.0.0.1".equals(url.getHost())) throw new IOException("not a local source: " + url);
                update = read(url);
            } catch (MalformedURLException e) {
                error = AppUpdaterError.XML_URL_MALFORMED;
            } catch (IOException e) {
                error = AppUpdaterError.NETWORK_NOT_AVAILABLE;
            } catch (Exception e) {
                error = AppUpdaterError.XML_ERROR;
            }
            Update result = update;
            AppUpdaterError failure = error;
            main.post(() -> {
                if (listener == null) return;
                if (failure != null) listener.onFailed(failure);
                else listener.onSuccess(result, isNewer(result));
            });
        }).start();
    }

    private static Update read(URL url) throws Exception {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        String version = null, code = null, link = null, notes = null, tag = null;
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) tag = parser.getName();
                else if (event == XmlPullParser.END_TAG) tag = null;
                else if (event == XmlPullParser.TEXT && tag != null) {
                    String text = parser.getText().trim();
                    if (tag.equals("latestVersion")) version = text;
                    else if (tag.equals("latestVersionCode")) code = text;
                    else if (tag.equals("url")) link = text;
                    else if (tag.equals("releaseNotes")) notes = text;
                }
            }
        }
        if (version == null && code == null) throw new IllegalStateException("no version in update XML");
        return new Update(version, code == null ? null : Integer.valueOf(code), notes, link == null ? null : new URL(link));
    }

    private boolean isNewer(Update update) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (update.getLatestVersionCode() != null) return update.getLatestVersionCode() > PackageInfoCompat.getLongVersionCode(info);
            String[] latest = update.getLatestVersion().split("\\."), installed = String.valueOf(info.versionName).split("\\.");
            for (int i = 0; i < Math.max(latest.length, installed.length); i++) {
                int a = i < latest.length ? number(latest[i]) : 0, b = i < installed.length ? number(installed[i]) : 0;
                if (a != b) return a > b;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
