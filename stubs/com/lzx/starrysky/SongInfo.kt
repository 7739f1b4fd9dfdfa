// Stand-in for StarrySky (com.lzx.starrysky), not served here: only the members this app calls.
package com.lzx.starrysky

data class SongInfo(
    var songId: String = "",
    var songUrl: String = "",
    var songName: String = "",
    var artist: String? = "",
    var songCover: String = "",
    var duration: Long = -1,
    var decode: Boolean = false,
    var headData: HashMap<String, String>? = null,
)
