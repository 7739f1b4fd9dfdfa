// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts.item;

public class TextItem implements GenericItem {
    private final String text;

    public TextItem(String text) {
        this.text = text;
    }

    /** top, bottom and range place the text in a page; this stand-in does not scroll pages. */
    public TextItem(String text, float top, float bottom, Object range) {
        this(text);
    }

    @Override
    public String getText() {
        return text;
    }
}
