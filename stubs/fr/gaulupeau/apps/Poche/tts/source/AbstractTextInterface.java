// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts.source;

import fr.gaulupeau.apps.Poche.tts.TtsConverter;
import fr.gaulupeau.apps.Poche.tts.item.GenericItem;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTextInterface<H extends TtsHost> implements TextInterface {
    protected final TtsConverter ttsConverter;
    protected final H ttsHost;
    private final List<GenericItem> items = new ArrayList<>();
    private int index;

    public AbstractTextInterface(TtsConverter ttsConverter, H ttsHost) {
        this.ttsConverter = ttsConverter;
        this.ttsHost = ttsHost;
    }

    public void addItem(GenericItem item) {
        items.add(item);
    }

    public void restoreFromStart() {
        index = 0;
    }

    @Override
    public GenericItem getCurrent() {
        return index < items.size() ? items.get(index) : null;
    }

    @Override
    public boolean next() {
        if (index < items.size()) index++;
        return index < items.size();
    }
}
