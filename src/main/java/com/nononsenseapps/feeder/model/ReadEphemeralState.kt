/*
 * In-memory record of the last opened item and its read position. Assigning a different item id
 * clears the position, so set the item id before the position.
 */
package com.nononsenseapps.feeder.model

object ReadEphemeralState {
    var lastReadPostion: Int? = null
    var lastOpenFeedItemId: Long = 0L
        set(value) {
            // A different item invalidates the stored read position
            if (value != field) {
                lastReadPostion = null
            }
            field = value
        }

    override fun toString(): String {
        return "lastOpenFeedItemId:$lastOpenFeedItemId" +
            "\tlastReadPostion:$lastReadPostion"
    }
}
