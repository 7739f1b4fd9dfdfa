/*
 * Runs block once per remaining row by advancing with moveToNext, passing the cursor itself.
 */
package com.nononsenseapps.feeder.util

import android.database.Cursor

fun Cursor.forEach(block: (Cursor) -> Unit) = generateSequence {  }
        .takeWhile { moveToNext() }
        .forEach {
            block(this)
        }
