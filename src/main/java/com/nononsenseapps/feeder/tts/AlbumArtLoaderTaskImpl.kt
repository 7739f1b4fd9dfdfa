/*
 * Gives the shared album-art loader a Context and a way to turn a local image file into a content
 * URI string through FileProvider.
 */
package com.nononsenseapps.feeder.tts

import android.content.Context

import androidx.core.content.FileProvider

import fr.gaulupeau.apps.Poche.tts.image.AbstractAlbumArtLoaderTask
import fr.gaulupeau.apps.Poche.tts.image.ImageLoadCallback

import java.io.File

class AlbumArtLoaderTaskImpl(
    private val runContext: Context,
    taskId: Int,
    imageUrl: String,
    enabled: Boolean = true,
    callback: ImageLoadCallback
) : AbstractAlbumArtLoaderTask(taskId, imageUrl, enabled, callback) {
    val fileProviderAuthoritySuffix = ".filepicker_provider"
    override fun getContext(): Context = runContext

    /**
     * The authority is the package name plus the suffix, so package p gives
     * "p.filepicker_provider". A matching provider must be declared, or FileProvider throws.
     */
    override fun getUriForFile(file: File): String =
        FileProvider.getUriForFile(
            runContext,
            runContext.applicationContext.packageName + fileProviderAuthoritySuffix,
            file
        ).toString()
}
