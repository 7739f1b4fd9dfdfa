/*
 * Fixed text-to-speech settings. Every getter returns a constant and every setter discards its
 * argument, so values set here are never stored and later reads return the same defaults.
 */
package com.nononsenseapps.feeder.tts

import fr.gaulupeau.apps.Poche.tts.TtsConfig

object TtsConfigImpl : TtsConfig {
    override fun getTtsPitch(): Long {
        return 1L
    }

    override fun getTtsSpeed(): Float {
        return 1.0f
    }

    override fun isTtsUsePreviewAsAlbumArt(): Boolean {
        return false
    }

    /**
     * The engine is always the string "local", whatever setTtsEngine was given.
     */
    override fun getTtsEngine(): String? {
        return "local"
    }

    override fun getTtsVoice(): String? {
        return null
    }

    /**
     * Rewind and fast-forward use the same step of 10.
     */
    override fun getTtsRewindTime(): Long {
        return 10L
    }

    override fun getTtsFastForwardTime(): Long {
        return 10L
    }

    override fun isTtsPreviousButtonIsRewind(): Boolean {
        return true
    }

    override fun isTtsNextButtonIsFastForward(): Boolean {
        return true
    }

    fun isTtsAutoplayNext(): Boolean {
        return false
    }

    fun isTtsOptionsVisible(): Boolean {
        return false
    }

    /**
     * Because this discards its argument, isTtsAutoplayNext stays false.
     */
    fun setTtsAutoplayNext(autoplayNext: Boolean) {
        // do nothing
    }

    fun setTtsOptionsVisible(optionsVisible: Boolean) {
        // do nothing
    }

    /**
     * Returns null for every language, including one passed to setTtsLanguageVoice.
     */
    fun getTtsLanguageVoice(lang: String?): String? {
        return null
    }

    fun setTtsLanguageVoice(lang: String?, voice: String?) {
        // do nothing
    }

    fun setTtsEngine(engine: String?) {
        // do nothing
    }

    fun setTtsVoice(voice: String?) {
        // do nothing
    }

    fun setTtsSpeed(speed: Float) {
        // do nothing
    }

    /**
     * The pitch passed here is dropped, so getTtsPitch still returns 1.
     */
    fun setTtsPitch(pitch: Float) {
        // do nothing
    }
}
