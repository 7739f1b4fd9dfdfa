/*
 * Adapts the shared AbstractTtsService by supplying its fixed settings object and an album-art
 * loader that uses this service as its Context.
 */
package com.nononsenseapps.feeder.tts

import fr.gaulupeau.apps.Poche.tts.AbstractTtsService
import fr.gaulupeau.apps.Poche.tts.TtsConfig
import fr.gaulupeau.apps.Poche.tts.image.AbstractAlbumArtLoaderTask
import fr.gaulupeau.apps.Poche.tts.image.ImageLoadCallback

class TtsService : AbstractTtsService() {
    /**
     * callback is passed by name because enabled sits before it with a default of true.
     */
    override fun createAlbumArtLoaderTask(
        taskId: Int,
        metaDataAlbumArtUrl: String,
        callback: ImageLoadCallback
    ): AbstractAlbumArtLoaderTask = AlbumArtLoaderTaskImpl(
        this,
        taskId,
        metaDataAlbumArtUrl,
        callback = callback
    )

    /**
     * Returns the same singleton on every call, so the settings never change.
     */
    override fun getSettings(): TtsConfig = TtsConfigImpl
}
