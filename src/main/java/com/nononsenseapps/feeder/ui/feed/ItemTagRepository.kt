/*
 * Declares tag access for feed items: a coroutine scope, database Flows of all and hot item tags,
 * the suspending findSimileTagWithTag lookup, tag updates and listing.
 */
package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.db.entity.FeedItemTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface ItemTagRepository {
    fun contextScope():CoroutineScope
    fun loadDbItemTags():Flow<List<FeedItemTag>>
    fun loadHotDbItemTags():Flow<List<FeedItemTag>>
    suspend fun findSimileTagWithTag(tag:String):List<String>
    fun updateItemTag(itemId:Long,tags:List<String>)
    fun listItemTags():List<String>
}
