/*
 * Names the feed_item_tag table and its columns, with helpers that prefix a column with the table
 * name or alias it for raw SQL.
 */
package com.nononsenseapps.feeder.db

object FEED_ITEM_TAG {

    const val tableName = "feed_item_tag"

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

    const val COL_NAME="name"

    const val COL_HOT="hot"//热度

    const val COL_CLICK_COUNT="click_count"//点击数

    const val COL_ATTENTION_LEVEL="attention_level"//用户关注度


    /**
     * Points to another tag by column value. buildFeedItemTagRoot produces the tag named "_" that
     * serves as the root.
     */
    const val COL_PARENT_TAG="parent_tag"


}
