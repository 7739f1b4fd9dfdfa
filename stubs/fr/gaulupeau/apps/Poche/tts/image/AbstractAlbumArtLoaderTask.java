// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts.image;

import android.content.Context;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads the album art into the cache and reports a shareable uri for it. Run it off the main thread. */
public abstract class AbstractAlbumArtLoaderTask implements Runnable {
    private final int taskId;
    private final String imageUrl;
    private final boolean enabled;
    private final ImageLoadCallback callback;

    public AbstractAlbumArtLoaderTask(int taskId, String imageUrl, boolean enabled, ImageLoadCallback callback) {
        this.taskId = taskId;
        this.imageUrl = imageUrl;
        this.enabled = enabled;
        this.callback = callback;
    }

    public abstract Context getContext();

    public abstract String getUriForFile(File file);

    @Override
    public void run() {
        String uri = null;
        if (enabled) {
            File file = new File(getContext().getCacheDir(), "tts_album_art");
            try (InputStream in = new URL(imageUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                uri = getUriForFile(file);
            } catch (Exception e) {
                uri = null;
            }
        }
        callback.onImageLoaded(taskId, uri);
    }
}
