// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), not served here: only the members this app calls.
package ir.siaray.downloadmanagerplus.enums;

public enum DownloadStatus { NONE, PENDING, RUNNING, PAUSED, SUCCESSFUL, FAILED, CANCELED }
