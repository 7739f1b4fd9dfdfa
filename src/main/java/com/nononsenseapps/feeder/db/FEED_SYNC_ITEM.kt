/*
 * Names the feed_sync_item table and its columns, with helpers that build table-qualified and
 * aliased column strings.
 */
package com.nononsenseapps.feeder.db

object FEED_SYNC_ITEM {

    const val tableName = "feed_sync_item"

    @JvmStatic
    fun tableColumn(column : String):String {
        return "$tableName.$column"
    }

    @JvmStatic
    fun tableColumnAS(column : String):String {
        return "$tableName.$column as $column"
    }

    @JvmStatic
    fun tableColumnAS(column : String,newColumn : String):String {
        return "$tableName.$column as $newColumn"
    }


    const val COL_ID ="id"


    const val COL_FEEDID ="feed_id"

    const val COL_CREATEDATE ="create_date"

    const val COL_SYNC_SUCCESS ="sync_success"

    /**
     * Has the same column name as FEED.COL_FEED_SYNC_NEW_ITEM_COUNT, so a join of the two tables
     * needs tableColumn or an alias to tell them apart.
     */
    const val COL_FEED_SYNC_NEW_ITEM_COUNT="new_item_count" //同步返回的新条目


    const val COL_FEED_SYNC_TIME_INTERVAL="sync_time_interval"
}
