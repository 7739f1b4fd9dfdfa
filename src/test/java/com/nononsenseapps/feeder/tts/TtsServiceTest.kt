package com.nononsenseapps.feeder.tts

import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import fr.gaulupeau.apps.Poche.tts.AbstractTtsService
import fr.gaulupeau.apps.Poche.tts.TtsConverter
import fr.gaulupeau.apps.Poche.tts.bean.Article
import fr.gaulupeau.apps.Poche.tts.item.TextItem
import fr.gaulupeau.apps.Poche.tts.source.StringArrayTextInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class TtsServiceTest {
    @Test
    fun playSpeaksTheItemsInOrder() {
        val play = Intent().setAction("PLAY")
        val controller = Robolectric.buildService(TtsService::class.java, play).create()
        val textInterface = StringArrayTextInterface(TtsConverter(controller.get()), Article(1, null, "feed", "tag", null))
        listOf("one", "two", "three").forEach { textInterface.addItem(TextItem(it)) }
        textInterface.restoreFromStart()
        // as CoroutineScopedFragmentInitTtsServiceAndPlayClosure.onServiceConnected does
        val service = (controller.get().onBind(play) as AbstractTtsService.LocalBinder).getService()
        service.setTextInterface(textInterface)
        controller.startCommand(0, 0)

        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("one", "two", "three"), tts.spokenTextList)
    }
}
