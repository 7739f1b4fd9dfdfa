package com.nononsenseapps.feeder.net.model.fever

import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter, so the JSON keys are exactly id and title.
 */
@JsonClass(generateAdapter = true)
data class FeverGroup(
    val id: Int, // group ID
    val title: String, // group name
)
