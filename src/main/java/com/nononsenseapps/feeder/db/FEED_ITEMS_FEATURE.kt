/*
 * Table name and column constants for feed_item_feature. The helpers qualify or alias a column;
 * for example, tableColumn(COL_TITLE) gives "feed_item_feature.title".
 */
package com.nononsenseapps.feeder.db

object FEED_ITEMS_FEATURE {

    const val tableName = "feed_item_feature"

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

    const val COL_TITLE="title"

    const val COL_CREATEDATE ="create_date"



}
