package com.nononsenseapps.feeder.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** Media type of a file by its extension, and readable sizes. */
public class MediaFileUtil {
    public static final int FILE_TYPE_OTHER = 0;
    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_IMAGE = 3;

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /** null when the extension names no known type */
    public static MediaFileType getFileType(String path) {
        if (path == null) return null;
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) return null;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (mime == null) return null;
        int type = mime.startsWith("audio/") ? FILE_TYPE_AUDIO : mime.startsWith("video/") ? FILE_TYPE_VIDEO
                : mime.startsWith("image/") ? FILE_TYPE_IMAGE : FILE_TYPE_OTHER;
        return new MediaFileType(type, mime);
    }

    /** the link without its query and fragment */
    public static String removeParams(String link) {
        return link.replaceFirst("[?#].*$", "");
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

    public static String getFormatSize(long bytes) {
        double size = bytes;
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.ROOT, "%.2f%s", size, units[i]);
    }
}
