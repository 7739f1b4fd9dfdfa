package com.nononsenseapps.feeder.db

/**
 * Column names shared by several tables.
 */
object BASE {
    //COLS TABLE COMMON

    const val COL_ID ="id"

    /**
     * These strings repeat column names used in FEED, FEED_ITEM and FEED_ITEM_TAG; renaming a
     * column there without changing it here leaves the two out of step.
     */
    const val COL_NAME ="name"

    const val COL_PRE_DOWNLOAD = "pre_download" //预下载

    const val COL_CREATE_DATE ="create_date"

    const val COL_FULL_TEXT_SYNC ="full_text_sync" //全文种子同步定义
    const val COL_IMAGE_PRE_DOWNLOAD ="image_pre_download" //图片预下载
    const val COL_BODY_FORMAT_TYPE =  "body_format_type" //正文格式



    const val COL_ABLE ="able"   //可用标记


    const val COL_LINK ="link"

    const val COL_TYPE ="type"


    const val COL_TITLE ="title"

    const val COL_IMAGE_URL ="image_url"

    const val COL_ATTENTION_LEVEL ="attention_level"//关注度

    const val COL_TAG ="tag"

    const val COL_FEED_ITEM_ID ="feed_item_id"

    const val COL_FEED_ID ="feed_id"

    const val COL_HOT ="hot"//热度

    const val COL_CLICK_COUNT ="click_count"//点击数


}
