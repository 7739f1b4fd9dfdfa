/*
 * Names the feed_rule table and its columns for raw SQL, with helpers that qualify a column by
 * table or alias it in a select list.
 */
package com.nononsenseapps.feeder.db

object FEED_RULE {

    const val tableName = "feed_rule"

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

    /**
     * Stored as "feed_id", the same name used in feed_items, so joins must qualify it; for
     * example, tableColumn(COL_FEEDID) gives "feed_rule.feed_id".
     */
    const val COL_FEEDID ="feed_id"

    const val COL_TITLE ="title"

    const val COL_ACTION ="rule_action"
    const val COL_ACTION_FEEDID ="rule_action_feed_id"
    const val COL_ACTION_REPLACE_VALUE ="replace_value"

    const val COL_STYLE="style"



    const val COL_RULE_VALUE="rule_value"

    /**
     * The column is named "regex_pattern", although the constant reads
     * RULE_VALUE_IS_REGEX_PATTERN.
     */
    const val COL_RULE_VALUE_IS_REGEX_PATTERN ="regex_pattern"

    const val COL_AD_CHECK = "ad_check" //广告规则

}
