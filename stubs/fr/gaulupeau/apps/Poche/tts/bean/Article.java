// Stands in for the unpublished fr.gaulupeau.apps.Poche.tts module (read aloud over android.speech.tts.TextToSpeech).
package fr.gaulupeau.apps.Poche.tts.bean;

public class Article {
    public final int id;
    public final String author, title, album, picture;

    public Article(int id, String author, String title, String album, String picture) {
        this.id = id;
        this.author = author;
        this.title = title;
        this.album = album;
        this.picture = picture;
    }
}
