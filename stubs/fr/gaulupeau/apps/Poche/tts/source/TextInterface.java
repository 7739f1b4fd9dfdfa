// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts.source;

import fr.gaulupeau.apps.Poche.tts.bean.Article;
import fr.gaulupeau.apps.Poche.tts.item.GenericItem;

public interface TextInterface {
    /** The item to speak, or null past the end. */
    GenericItem getCurrent();

    /** Moves to the next item; false if there is none. */
    boolean next();

    Article getAlbum();
}
