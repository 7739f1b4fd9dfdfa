/*
 * Turns a feed item into a text-to-speech source. The item's HTML description is converted to
 * plain text and split into chunks of at most 1000 characters, each added as a TextItem, before
 * restoreFromStart is called. getAlbum supplies the item's id, author, titles and image.
 */
package com.nononsenseapps.feeder.tts.textInterface

import android.os.Build
import androidx.annotation.RequiresApi
import com.nononsenseapps.feeder.db.room.FeedItemWithFeed
import com.nononsenseapps.feeder.util.HtmlToPlainTextConverter
import fr.gaulupeau.apps.Poche.tts.TtsConverter
import fr.gaulupeau.apps.Poche.tts.bean.Article
import fr.gaulupeau.apps.Poche.tts.item.GenericItem
import fr.gaulupeau.apps.Poche.tts.item.TextItem
import fr.gaulupeau.apps.Poche.tts.source.AbstractTextInterface
import fr.gaulupeau.apps.Poche.tts.source.TtsHost

//このクラスを通じてTTSを実行しています。
@RequiresApi(Build.VERSION_CODES.KITKAT)
class FeedItemWithFeedTextInterface(ttsConverter: TtsConverter,
                                    ttsHost: TtsHost,
                                    val item: FeedItemWithFeed): AbstractTextInterface<TtsHost>(ttsConverter,ttsHost){
    init {
        // Chunks are added in text order so that they are read aloud in sequence.
        for(obj in initTextInterface(item)) addItem(obj)
        restoreFromStart()
    }

    override fun getAlbum(): Article {
        // toInt keeps only the low 32 bits of the Long id.
        return Article(item.id.toInt()/*一応intに*/,item.author,item.title,item.feedTitle,item.imageUrl)
    }

    fun initTextInterface(item:FeedItemWithFeed):List<GenericItem>{
        val list = arrayListOf<GenericItem>()
        val maxStringLength = 1000
        val description = HtmlToPlainTextConverter().convert(item.description)

        val maxLength = description.length
        var nextStringFirstIndex = 0
        // Split the text into chunks of at most maxStringLength characters
        if(maxLength >= maxStringLength) {
            // For 2500 characters the chunks are [0,1000), [1000,2000) and [2000,2500); exactly
            // 1000 characters gives one chunk.
            while(true){
                if(nextStringFirstIndex+maxStringLength >= maxLength){
                    val next = description.substring(nextStringFirstIndex,maxLength)
                    list.add(TextItem(next))
                    break
                }else{
                    val next = description.substring(nextStringFirstIndex,nextStringFirstIndex+maxStringLength)
                    nextStringFirstIndex = nextStringFirstIndex + maxStringLength
                    list.add(TextItem(next))
                }
            }
        }else{
            // Shorter text, including empty text, becomes a single item.
            list.add(TextItem(description))
        }
        return list
    }
}
