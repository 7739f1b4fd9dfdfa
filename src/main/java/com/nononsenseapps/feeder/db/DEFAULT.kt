package com.nononsenseapps.feeder.db

class DEFAULT {

    object OPEN_TYPE{

        /**
         * Preference values for open with.
         */
        const val PREF_VAL_OPEN_WITH_WEBVIEW="1"
        /**
         * Values are strings, so stored preferences must be compared as text; reader is "0",
         * webview "1", browser "2".
         */
        const val PREF_VAL_OPEN_WITH_READER="0"
        const val PREF_VAL_OPEN_WITH_BROWSER="2"

    }





    /**
     * Feed view list type.
     * 主要 列表页 显示样式,主要有7种
     */
    enum class FeedViewListType{
        MINI,
        NORMAL,
        PICTURE,
        EXPANDABLE,
        MULTI_IMAGE,
        PICTURE_UNDER,
        CARD,
    }

    object FeedItemType{

        /**
         * Values 2 and 3 are not defined in this object; a new type needs a value not already
         * listed here.
         */
        const val FEED_ITEM_TYPE_UN_DEFAULT = 0
        const val FEED_ITEM_TYPE_LOAD = 1 //列表页底部显示 load more
        const val FEED_ITEM_TYPE_NOTES = 4 //列表页底部显示 问题提示
        const val FEED_ITEM_TYPE_ENDNOTE = 5 //文章页面底部显示 you reach end
    }

    object Feed {

    }
}
