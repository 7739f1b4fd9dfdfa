/*
 * Maps one group ID to its feed IDs, serialized through a Moshi-generated adapter.
 */
package com.nononsenseapps.feeder.net.model.fever

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeverFeedGroup(
    val groupId: Int,
    val feedIds: List<Int>
)
