// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts.source

interface TtsHost {
    val scrollY: Int
    val viewHeight: Int
    fun nextArticle(): Boolean
    fun previousArticle(): Boolean
    fun ensureTextRangeVisible(): Boolean
    fun scrollTo(scrollY: Int)
}
