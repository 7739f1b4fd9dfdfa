package com.nononsenseapps.feeder.db

/**
 * Keys for UI state storage
 */
class UIState {

    /**
     * The nested object is not part of a key, so these strings must differ from every other key
     * here; FeedItemList keeps its own date keys, distinct from these.
     */
    object BASE{

        const val START_DATE ="start_date"

        const val END_DATE ="end_date"

    }

    object GLOBAL{


        /**
         * 最后撤销阅读的文章ID
         */
        const val LAST_UNDO_READ_ITEM_ID="last_undo_read_item_id"


    }


    object FeedItemReader{


        /**
         * Last reader position
         */
        const val READER_LAST_SCROLL_POSITION="reader_last_scroll_position"

    }

    /**
     * FEED_ITEM_BEFORE_LIST_MODEL and FEED_ITEM_LIST_MODEL are distinct keys, so the previous list
     * model is kept apart from the current one. The value of FEED_ITEM_LIST_LAST_VIEW_ITEM_ID has
     * no "last": "feed_item_list_view_item_id".
     */
    object FeedItemList{

        /**
         * displaying feed list before
         */
        const val FEED_ITEM_BEFORE_LIST_MODEL="feed_item_before_list_model"


        /**
         * displaying feed list tags
         */
        const val FEED_ITEM_FILTER_TAGS="feed_item_list_filter_tags"


        /**
         * displaying feed list refresh able
         */
        const val FEED_ITEM_LIST_REFRESH_ABLE="feed_item_list_refresh_able"


        /**
         * displaying feed list search start date
         */
        const val FEED_ITEM_LIST_SEARCH_START_DATE="feed_item_list_search_start_date"
        /**
         * displaying feed list search end date
         */
        const val FEED_ITEM_LIST_SEARCH_END_DATE="feed_item_list_search_end_date"

        /**
         * displaying feedListModel
         */
        const val FEED_ITEM_LIST_MODEL="feed_item_list_model"

        /**
         * displaying feedlistType
         */
        const val FEED_ITEM_LIST_TYPE="feed_item_list_type"

        /**
         * displaying title
         */
        const val FEED_ITEM_LIST_TITLE ="feed_item_list_title"

        /**
         * searching Text
         */
        const val FEED_ITEM_LIST_SEARCH_TEXT ="feed_item_list_search_text"

        /**
         * displaying list start date
         */
        const val FEED_ITEM_LIST_START_DATE="feed_item_list_start_date"

        /**
         * current displaying feature id
         */
        const val FEED_ITEM_LIST_FEATURE_ID ="feed_item_list_feature_id"


        /**
         * show only unread items
         */
        const val FEED_ITEM_LIST_ONLY_UNREAD ="feed_item_list_only_unread"


        /**
         * last viewed item id
         */
        const val FEED_ITEM_LIST_LAST_VIEW_ITEM_ID ="feed_item_list_view_item_id"

        /**
         * read type changed
         */
        const val FEED_ITEM_LIST_READ_TYPE_CHANGED ="feed_item_list_read_type_changed"

    }






}
