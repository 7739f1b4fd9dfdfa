/*
 * Builds SQL WHERE text from search terms using the QBF query classes.
 */
package com.nononsenseapps.feeder.db

import e.odbo.data.dsl.query.QBFParameter
import e.odbo.data.dsl.query.QBFParameters

/**
 * Operation helpers to SQL database.
 */
object RoomDbHelper {

    /**
     * Each term becomes its own condition on feed_items.item_tags, and the conditions are joined
     * by AND, so a row must match every term. filterSQL renders the text.
     */
    fun createTagsQueryWhere(searchTextList:List<String>):String{
        val where = QBFParameters()
        for (item in searchTextList){
            val parameter = QBFParameter(FEED_ITEM.tableColumn(FEED_ITEM.COL_ITEM_TAGS))
            parameter.qbf = 4
            parameter.value = item
            where.andList.add(parameter)
        }
        return where.filterSQL
    }

}
