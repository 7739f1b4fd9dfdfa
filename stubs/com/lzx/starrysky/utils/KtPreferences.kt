// Stand-in for StarrySky (com.lzx.starrysky), not served here: only the members this app calls.
package com.lzx.starrysky.utils

import android.content.Context

object KtPreferences {
    var context: Context? = null
}
