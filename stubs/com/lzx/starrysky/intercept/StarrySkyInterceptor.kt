// Stand-in for StarrySky (com.lzx.starrysky), not served here: only the members this app calls.
package com.lzx.starrysky.intercept

import com.lzx.starrysky.SongInfo

fun interface StarrySkyInterceptor {
    /** The song to play (possibly changed), or null to stop. */
    fun process(songInfo: SongInfo): SongInfo?
}
