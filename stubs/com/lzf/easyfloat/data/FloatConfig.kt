// Stand-in for EasyFloat (com.lzf.easyfloat), not served here: only the members this app calls.
package com.lzf.easyfloat.data

import android.view.View
import com.lzf.easyfloat.enums.SidePattern

data class FloatConfig(
    var layoutId: Int? = null,
    var floatTag: String? = null,
    var dragEnable: Boolean = true,
    var isShow: Boolean = false,
    var sidePattern: SidePattern = SidePattern.DEFAULT,
    var gravity: Int = 0,
    var offsetPair: Pair<Int, Int> = Pair(0, 0),
    var invokeView: ((View) -> Unit)? = null,
)
