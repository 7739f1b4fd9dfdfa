// Stand-in for StackLabel (com.kongzue.stacklabelview), not served here: only the members this app calls.
package com.kongzue.stacklabelview.interfaces

import android.view.View

fun interface OnLabelLongClickListener {
    fun onLongClick(index: Int, v: View, s: String?)
}
