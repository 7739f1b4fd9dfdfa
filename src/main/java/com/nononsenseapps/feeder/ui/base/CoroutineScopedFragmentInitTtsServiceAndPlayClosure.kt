/*
 * ServiceConnection for the text-to-speech service: on connect it stores the service and its media
 * session token on the fragment and hands the service the TextInterface; on disconnect it clears
 * the service.
 */
package com.nononsenseapps.feeder.ui.base

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import fr.gaulupeau.apps.Poche.tts.AbstractTtsService
import fr.gaulupeau.apps.Poche.tts.source.TextInterface

import timber.log.Timber

class CoroutineScopedFragmentInitTtsServiceAndPlayClosure(
        private val fragment: CoroutineScopedFragment,
        private val textInterface: TextInterface
): ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        Timber.d("onServiceConnected()")
        // The binder must be AbstractTtsService.LocalBinder, and ttsService is set first because
        // the next two lines read it.
        fragment.ttsService = (service as AbstractTtsService.LocalBinder).getService()
        fragment.mediaSessionToken = fragment.ttsService?.mediaSessionToken!!
        fragment.ttsService!!.setTextInterface(textInterface)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        Timber.d("onServiceDisconnected()")
        fragment.ttsService = null
    }
}
