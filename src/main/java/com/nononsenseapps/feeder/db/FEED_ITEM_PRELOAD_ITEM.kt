/*
 * Table and column names for feed_item_preload_item, plus the shared helpers that add the table
 * name to a column or alias it in raw SQL.
 */
package com.nononsenseapps.feeder.db

object FEED_ITEM_PRELOAD_ITEM {

    const val tableName = "feed_item_preload_item"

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

    const val COL_FEED_ITEM_ID ="feed_item_id" //item id

    /**
     * The constant name reads RRELOAD, but the stored column is "preload_url". Refer to it through
     * this constant.
     */
    const val COL_RRELOAD_URL="preload_url" //preload_url

    const val COL_LOCAL_URI="local_uri" //local_uri


    const val COL_TYPE="type"


    const val COL_IS_ENCLOSURE="is_enclosure" //是否为附件


    const val COL_SIZE="size"

    /**
     * The constant is named COL_LOAD_STATE, but the column itself is named "state".
     */
    const val COL_LOAD_STATE="state"

    const val COL_CREATE_DATE ="create_date"

}
