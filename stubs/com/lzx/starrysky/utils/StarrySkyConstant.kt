// Stand-in for StarrySky (com.lzx.starrysky), not served here: only the members this app calls.
package com.lzx.starrysky.utils

/** Audio caching is not done by this stand-in; the switch is only kept. */
object StarrySkyConstant {
    var KEY_CACHE_SWITCH = false
}
