package com.nononsenseapps.feeder.ui.feed

/**
 * UN_DEFAULT is the starting mode, and requesting paging data in it throws.
 */
enum class ItemListViewModel {
    UN_DEFAULT,
    FEED,
    GROUP,
    TAG,
    SEARCH,
    HISTORY, //star, readit button
    ALL_FEED,
    DATE_TO_DATE,
    DOWNLOADER, //for downloader tab
    FEATURE
}
