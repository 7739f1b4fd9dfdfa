/*
 * Extensions map to a media kind and a MIME type through a table filled once when the class loads.
 * getFileType reads the extension after the last dot of the last path segment. It does not strip
 * queries or fragments, so callers with full links run removeParams first. getFormatSize is a
 * separate helper for byte counts.
 */
package com.nononsenseapps.feeder.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Media types of links by their file extension (enclosures, links in a body). */
public class MediaFileUtil {
    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_IMAGE = 3;

    /**
     * Pairs one of the FILE_TYPE constants with its MIME type; only code in this package can
     * create one.
     */
    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    private static final Map<String, MediaFileType> TYPES = new HashMap<>();

    private static void add(int type, String mimeType, String... extensions) {
        // Each extension gets its own entry, and adding an extension twice would keep the later
        // mapping.
        for (String extension : extensions) TYPES.put(extension, new MediaFileType(type, mimeType));
    }

    static {
        // Keys are lower case, matching the lowercasing in getFileType.
        add(FILE_TYPE_AUDIO, "audio/mpeg", "mp3", "mpga");
        add(FILE_TYPE_AUDIO, "audio/mp4", "m4a");
        add(FILE_TYPE_AUDIO, "audio/aac", "aac");
        add(FILE_TYPE_AUDIO, "audio/ogg", "ogg", "oga", "opus");
        add(FILE_TYPE_AUDIO, "audio/x-wav", "wav");
        add(FILE_TYPE_AUDIO, "audio/flac", "flac");
        add(FILE_TYPE_VIDEO, "video/mp4", "mp4", "m4v");
        add(FILE_TYPE_VIDEO, "video/webm", "webm");
        add(FILE_TYPE_VIDEO, "video/3gpp", "3gp");
        add(FILE_TYPE_VIDEO, "video/x-matroska", "mkv");
        add(FILE_TYPE_VIDEO, "video/quicktime", "mov");
        add(FILE_TYPE_VIDEO, "application/x-mpegURL", "m3u8");
        add(FILE_TYPE_IMAGE, "image/jpeg", "jpg", "jpeg");
        add(FILE_TYPE_IMAGE, "image/png", "png");
        add(FILE_TYPE_IMAGE, "image/gif", "gif");
        add(FILE_TYPE_IMAGE, "image/webp", "webp");
        add(FILE_TYPE_IMAGE, "image/bmp", "bmp");
    }

    /** the type of a path or link by its extension, or null */
    public static MediaFileType getFileType(String path) {
        if (path == null) return null;
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) return null;
        // Case is ignored, so song.MP3 maps to audio/mpeg. The text after the dot is used whole,
        // so song.mp3?x=1 finds nothing; unknown or empty extensions give null.
        return TYPES.get(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** the link without its query and fragment */
    public static String removeParams(String link) {
        // Cuts at whichever of ? and # comes first, so a.mp4#t=1?x becomes a.mp4. A null link
        // throws.
        int end = link.length();
        int query = link.indexOf('?');
        int fragment = link.indexOf('#');
        if (query >= 0) end = query;
        if (fragment >= 0 && fragment < end) end = fragment;
        return link.substring(0, end);
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType == FILE_TYPE_AUDIO;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType == FILE_TYPE_VIDEO;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType == FILE_TYPE_IMAGE;
    }

    /** a byte count as B, KB, MB or GB */
    public static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value drops below 1024 or the largest unit is reached, so 1536
        // gives 1.50KB. Negative sizes stay in B.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.ROOT keeps the decimal point a dot regardless of device language, and no space
        // goes before the unit.
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }
}
