// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), not served here: only the members this app calls.
package ir.siaray.downloadmanagerplus.enums;

public enum Errors { FILE_PATH_NOT_FOUND, FILE_NOT_FOUND, CAN_NOT_DELETE_FILE }
