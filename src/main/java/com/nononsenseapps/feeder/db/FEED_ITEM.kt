/*
 * Names the feed_items table and its columns, with the same helpers as FEED for building
 * table-qualified and aliased column strings. RoomDbHelper builds its tag filter from
 * tableColumn(COL_ITEM_TAGS), which gives "feed_items.item_tags".
 */
package com.nononsenseapps.feeder.db

object FEED_ITEM {

    const val tableName = "feed_items"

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
        // Example: tableColumnAS(COL_ID, "item_id") gives "feed_items.id as item_id", so it stays
        // apart from feeds.id in a join.
        return "$tableName.$column as $newColumn"
    }




    const val COL_ID ="id"

    const val COL_LINK ="link"

    const val COL_FEED_ID ="feed_id"

    const val COL_GUID ="guid"

    const val COL_PUB_DATE="pub_date"

    const val COL_AUTHOR ="author"


    const val COL_WORD_COUNT = "word_count"
    const val COL_IMAGE_URL="image_url"
    const val COL_IMAGE_COUNT="image_count"
    const val COL_ENCLOSURE_LINK = "enclosure_link"

    const val COL_FULL_TEXT_SYNC ="full_text_sync" //全文种子同步定义

    const val COL_BODY_FORMAT_TYPE =  "body_format_type" //正文格式

    const val COL_TITLE="title"

    const val COL_DESCRIPTION="description"

    const val COL_ATTENTION_LEVEL ="attention_level"//关注度

    const val COL_PLAIN_TITLE ="plain_title" //过滤字符后，检索标题关键词

    const val COL_PLAIN_SNIPPET = "plain_snippet" //过滤字符后,检索正文关键词

    const val COL_CREATE_DATE ="create_date"


    const val COL_TYPE ="type"

    const val COL_UNREAD ="unread"//是否未读

    const val COL_READ_HISTORY="read_history"

    /**
     * RoomDbHelper.createTagsQueryWhere adds one AND condition on this column for each search
     * term.
     */
    const val COL_ITEM_TAGS="item_tags" //条目标签

    const val COL_NOTIFIED="notified"

    const val COL_RULE_CHECKED ="rule_checked" //是否已检测过规则

    const val COL_ITEM_FEATURE="item_feature" //条目特征


}
