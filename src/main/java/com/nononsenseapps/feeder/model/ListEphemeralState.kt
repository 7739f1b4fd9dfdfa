/*
 * In-memory holder for the last opened feed id and tag, lost when the process ends; toString joins
 * them with a tab.
 */
package com.nononsenseapps.feeder.model

/****** Ephemeral state to enable some features ******/

object ListEphemeralState {
    var lastOpenFeedId: Long = 0L
    var lastOpenFeedTag: String = ""

    override fun toString(): String {
        return "lastOpenFeedId:$lastOpenFeedId" +
            "\tlastOpenFeedTag:$lastOpenFeedTag"
    }
}
