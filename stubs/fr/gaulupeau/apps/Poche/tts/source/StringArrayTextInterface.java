// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts.source;

import fr.gaulupeau.apps.Poche.tts.TtsConverter;
import fr.gaulupeau.apps.Poche.tts.bean.Article;

public class StringArrayTextInterface extends AbstractTextInterface<EmptyTtsHost> {
    private final Article article;

    public StringArrayTextInterface(TtsConverter ttsConverter, Article article) {
        super(ttsConverter, new EmptyTtsHost());
        this.article = article;
    }

    @Override
    public Article getAlbum() {
        return article;
    }
}
