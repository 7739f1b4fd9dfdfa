// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts.image;

public interface ImageLoadCallback {
    /** uri is null when the image could not be had. */
    void onImageLoaded(int taskId, String uri);
}
