// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts;

import android.content.Context;

public class TtsConverter {
    public TtsConverter(Context context) {
    }
}
