// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts.source

class EmptyTtsHost : TtsHost {
    override val scrollY = 0
    override val viewHeight = 0
    override fun nextArticle() = false
    override fun previousArticle() = false
    override fun ensureTextRangeVisible() = false
    override fun scrollTo(scrollY: Int) {}
}
