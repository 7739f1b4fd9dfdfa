package com.nononsenseapps.feeder.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class LinkProtocolUtil {

    private static final String HTTP = "http://";

    private static final String HTTPS = "https://";

    public static String clearNoHeadUrl(String url) {
        if (url != null && !url.startsWith(HTTP) && !url.startsWith(HTTPS) && !url.startsWith(HTTP.toUpperCase())
                && !url.startsWith(HTTPS.toUpperCase())) {
            // If the text is only slashes, dots or backslashes, no character is removed and it
            // simply gets the prefix.
            for (int i = 0; i < url.length(); i++) {
                if (url.charAt(i) != '/' && url.charAt(i) != '.' && url.charAt(i) != '\\') {
                    url = url.substring(i);
                    break;
                }
            }
            url = HTTP + url;
        }
        return url;
    }

    public static String clearUrl(String url) {
        if (url.contains(HTTP)) {
            // 7 and 8 are the lengths of the two scheme prefixes.
            int start = url.lastIndexOf(HTTP) + 7;
            url = url.substring(start);
            for (int i = 0; i < url.length(); i++) {
                if (url.charAt(i) != '/' && url.charAt(i) != '.' && url.charAt(i) != '\\') {
                    url = url.substring(i);
                    break;
                }

            }
        } else if (url.contains(HTTPS)) {
            int start = url.lastIndexOf(HTTPS) + 8;
            url = url.substring(start);
            for (int i = 0; i < url.length(); i++) {
                if (url.charAt(i) != '/' && url.charAt(i) != '.' && url.charAt(i) != '\\') {
                    url = url.substring(i);
                    break;
                }
            }
        } else {
            if (url.startsWith("////")) {
                url = url.substring(2);
            }
            for (int i = 0; i < url.length(); i++) {
                if (url.charAt(i) != '/' && url.charAt(i) != '.' && url.charAt(i) != '\\') {
                    url = url.substring(i);
                    break;
                }
            }
        }
        return url;
    }

    /**
     * This is a blocking request with a 3-second connect timeout; only status 200 counts, and any
     * exception means false. On Android's main thread the network call throws and is caught, so a
     * real answer needs a background thread.
     */
    private static boolean exists(String URLName) {
        boolean result = false;
        try {
            final URL url = new URL(URLName);
            final HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(3000);
            if (con.getResponseCode() == 200) {
                result = true;
            }
            con.disconnect();
        } catch (Exception e) {
            // unreachable or invalid URL counts as not existing
        }
        return result;
    }

    public static String getProtocol(String url) {
        String clearUrl = clearUrl(url);
        String checkUrl = HTTP + clearUrl;
        if (exists(checkUrl)) {
            return checkUrl;
        }
        checkUrl = HTTPS + clearUrl;
        if (exists(checkUrl)) {
            return checkUrl;
        }
        return null;
    }
}
