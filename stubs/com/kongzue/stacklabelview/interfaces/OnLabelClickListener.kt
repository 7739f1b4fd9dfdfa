// Stand-in for StackLabel (com.kongzue.stacklabelview), not served here: only the members this app calls.
package com.kongzue.stacklabelview.interfaces

import android.view.View

/** Also a function, so a plain lambda can be assigned to StackLabel.onLabelClickListener. */
fun interface OnLabelClickListener : (Int, View?, String) -> Unit {
    fun onClick(index: Int, v: View?, s: String?)

    override fun invoke(index: Int, v: View?, s: String) = onClick(index, v, s)
}
