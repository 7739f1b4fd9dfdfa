/*
 * Pairs a URL with its DownloadStatus and an optional DownloadItem, which may be null.
 */
package com.nononsenseapps.feeder.cache

import ir.siaray.downloadmanagerplus.enums.DownloadStatus
import ir.siaray.downloadmanagerplus.model.DownloadItem

data class CustomDownloadState(
        val url: String,
        val state: DownloadStatus,
        val downloadInfo: DownloadItem?
)
