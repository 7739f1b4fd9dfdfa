/*
 * Names the feeds table and its columns as constants, and builds column strings for raw SQL.
 * tableColumn puts the table name before a column, so a query can join tables that share names
 * such as id, title and link without mixing them up. tableColumnAS also gives the result an alias,
 * so a cursor reads it under the plain name or a chosen one.
 */
package com.nononsenseapps.feeder.db

object FEED {

    const val tableName = "feeds"

    @JvmStatic
    fun tableColumn(column : String):String {
        return "$tableName.$column"
    }

    /**
     * Example: tableColumnAS(COL_URL) gives "feeds.url as url", so the result set keeps the bare
     * column name.
     */
    @JvmStatic
    fun tableColumnAS(column : String):String {
        return "$tableName.$column as $column"
    }

    /**
     * Renames the output column: tableColumnAS(COL_TITLE, FEED_ITEM_FEED.COL_FEEDTITLE) gives
     * "feeds.title as feed_title", so it cannot clash with an item's title in the same row.
     */
    @JvmStatic
    fun tableColumnAS(column : String,newColumn : String):String {
        return "$tableName.$column as $newColumn"
    }

    const val COL_ID ="id"

    const val COL_TITLE  = "title" //RSS源标题

    const val COL_CUSTOM_TITLE = "custom_title" //用户自定义标题

    const val COL_LINK ="link"

    const val COL_URL ="url" //RSS源链接

    const val COL_TAG = "tag"

    const val COL_ATTENTION_LEVEL ="attention_level"

    const val COL_PRE_DOWNLOAD = "pre_download" //预下载

    const val COL_FULL_TEXT_SYNC ="full_text_sync" //全文种子同步定义

    const val COL_IMAGE_URL ="image_url"

    const val COL_IMAGE_PRE_DOWNLOAD ="image_pre_download" //图片预下载

    const val COL_FEED_ITEM_BODY_REFORMAT = "reformat_body"//是否需要重置格式


    const val COL_FEED_ITEM_BODY_FORMAT_TYPE =  "body_format_type" //正文格式

    const val COL_FEED_ITEM_TYPE = "item_type"



    const val COL_FEED_SYNC_NEW_ITEM_COUNT="new_item_count" //同步返回的新条目

    const val COL_FEED_LAST_SYNC_SUCCESS = "feed_last_sync_success" //上次同步是否成功OK
    const val COL_LAST_SUCCESS_SYNC_TIME="last_success_sync" //最后成功同步时间
    const val COL_LAST_SYNC_TIME ="last_sync" //最后同步时间

    const val COL_FEED_SET_SYNC_ABLE = "feed_set_sync_able" //是否需要同步
    const val COL_FEED_SET_SYNC_PERIOD ="feed_set_sync_period" //同步频率

    const val COL_FEED_STATE_NET_ERR = "feed_state_net_err" //是否连网状态正常


    const val COL_FEED_SET_OPEN_TYPE="feed_set_open_type"


    const val COL_RESPONSE_HASH = "response_hash" //返回数据的HASH

    const val COL_MUTABLE_SERVER_FEED="mutable_server_feed" //是否为服务订阅源

    const val COL_RULE_ABLE = "rule_able" //规则可用标识


    const val COL_XPATH_CONF = "xpath_conf"

    const val COL_LINK_CONF = "link_conf"

    const val COL_NOTIFY = "notify" //通知

    const val COL_BACKUP = "backup"


    const val COL_OVERWRITE = "overwrite" //允许覆盖已有内容



}
