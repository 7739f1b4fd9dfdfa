// Stand-in for StarrySky (com.lzx.starrysky), not served here: only the members this app calls.
package com.lzx.starrysky.control

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.intercept.StarrySkyInterceptor

class PlayerControl(
    appInterceptors: MutableList<Pair<StarrySkyInterceptor, String>>,
    private val globalPlaybackStageListener: ((String) -> Unit)?,
) {
    val interceptors: MutableList<Pair<StarrySkyInterceptor, String>> = mutableListOf()
    val provider = MediaSourceProvider()
    val playbackManager = PlaybackManager(appInterceptors) { globalPlaybackStageListener?.invoke(it) }
}

class MediaSourceProvider {
    val songSources = LinkedHashMap<String, SongInfo>()
    var shuffleSongList: List<SongInfo> = emptyList()
        private set

    fun updateShuffleSongList() {
        shuffleSongList = songSources.values.shuffled()
    }
}

class InterceptorService {
    val interceptors: MutableList<Pair<StarrySkyInterceptor, String>> = mutableListOf()
}

/** Runs the interceptors, then plays the song with a MediaPlayer; reports "PLAYING", "IDLE" or "ERROR". */
class PlaybackManager(val appInterceptors: MutableList<Pair<StarrySkyInterceptor, String>>, private val onStage: (String) -> Unit) {
    val interceptorService = InterceptorService()
    private var player: MediaPlayer? = null

    fun onPlayMusicImpl(songInfo: SongInfo?, isPlayWhenReady: Boolean) {
        val info = interceptorService.interceptors.fold(songInfo) { song, (interceptor, _) -> song?.let { interceptor.process(it) } } ?: return
        val context = StarrySky.globalContext ?: return
        player?.release()
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            setOnPreparedListener {
                if (isPlayWhenReady) {
                    it.start()
                    onStage("PLAYING")
                }
            }
            // Only PLAYING, IDLE and ERROR are reported in this stub, while StarrySky also reports
            // stages such as BUFFERING and PAUSE.
            setOnCompletionListener { onStage("IDLE") }
            setOnErrorListener { _, _, _ -> onStage("ERROR"); false }
            try {
                setDataSource(context, Uri.parse(info.songUrl), info.headData)
                prepareAsync()
            } catch (e: Exception) {
                onStage("ERROR")
            }
        }
    }
}
