package com.nononsenseapps.feeder.db

/**
 * Option keys
 *
 */
class SettingProp {

    /**
     * The nested object is not part of a key, so key strings must differ across all groups here;
     * changing a string leaves values saved under the old key unread.
     */
    object BASE {


        //App IntroActivity
        const val PREF_WELCOME_DONE="pref_welcome_done"

        /**
         * App theme.
         */
        const val PREF_THEME="pref_theme"
    }

    object DATA {



        const val PREF_LAST_FEED_ID="pref_last_feed_id"

        const val PREF_LAST_FEED_TAG="pref_last_feed_tag"

        const val PREF_ITEM_HOT_TAGS="pref_item_hot_tags"

        /**
         * hot Feeds list ids
         */
        const val PREF_HOT_FEEDS_LIST_IDS="pref_hot_feed_list_ids"

        const val PREF_FEED_NAVIGATION_URL="pref_feed_navigation_url"

        /**
         * Fever account of the local rss server
         */
        const val PREF_FEVER_USERNAME="pref_fever_username"

        /**
         * Paired with PREF_FEVER_USERNAME as the one account for the local rss server.
         */
        const val PREF_FEVER_PASSWORD="pref_fever_password"

    }

    /**
     * PREF_IMG_ONLY_WIFI governs image preloads only; feed sync has its own key,
     * BACKGROUND.PREF_SYNC_ONLY_WIFI, so the two are set apart.
     */
    object UI {


        /**
         * Text size in main book viewer
         */
        const val PREF_READ_TEXT_SIZE="pref_read_text_size"

        /**
         * enable javascript
         */
        const val PREF_JAVASCRIPT_ENABLED="pref_javascript_enabled"

        /**
         * Load images with Coil
         */
        const val PREF_IMG_USE_COIL_LOAD="pref_img_use_coil_load"

        /**
         * Only allow image preLoads on download on WiFi networks.
         */
        const val PREF_IMG_ONLY_WIFI="pref_img_only_wifi"


        /**
         * Feeds list view type
         */
        const val PREF_FEED_VIEW_LIST_TYPE="pref_feed_view_list_type"


        /**
         * Feeds list item sort order
         */
        const val PREF_ITEM_LIST_ORDER="pref_item_list_order"


        /**
         * Show only unread items
         */
        const val PREF_SHOW_ONLY_UNREAD="pref_show_only_unread"


        /**
         * Background_Color
         */
        const val PREF_BACKGROUND_COLOR_ON_DAY="pref_background_color_on_day"
        /**
         * Background_Color
         */
        const val PREF_BACKGROUND_COLOR_ON_NIGHT="pref_background_color_on_night"

        /**
         * Gray mode
         */
        const val PREF_GRAY_MODEL="pref_gray_model"

        const val PREF_LOAD_VIDEO_INSIDE="pref_load_video_inside"

        const val PREF_OPEN_LINKS_WITH="pref_open_links_with"


    }
    /**
     * Wifi-only and charging-only are separate keys, so both conditions can be enabled at once.
     */
    object BACKGROUND {

        /**
         * Background sync frequency.
         */
        const val PREF_SYNC_FREQ="pref_sync_freq"

        /**
         * Only sync when charging
         */
        const val PREF_SYNC_ONLY_CHARGING="pref_sync_only_charging"

        /**
         * Sync on resume
         */
        const val PREF_SYNC_ON_RESUME="pref_sync_on_resume"

        /**
         * Only sync on wifi
         */
        const val PREF_SYNC_ONLY_WIFI="pref_sync_only_wifi"


        /**
         * Maximum item count per feed
         */
        const val PREF_MAX_ITEM_COUNT_PER_FEED="pref_max_item_count_per_feed"
    }


}
