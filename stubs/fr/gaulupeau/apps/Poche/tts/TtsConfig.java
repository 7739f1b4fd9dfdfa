// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts;

public interface TtsConfig {
    long getTtsPitch();
    float getTtsSpeed();
    boolean isTtsUsePreviewAsAlbumArt();
    String getTtsEngine();
    String getTtsVoice();
    long getTtsRewindTime();
    long getTtsFastForwardTime();
    boolean isTtsPreviousButtonIsRewind();
    boolean isTtsNextButtonIsFastForward();
}
