/*
 * Seven list view styles; ordinals follow declaration order, starting with MINI at 0.
 */
package com.nononsenseapps.feeder.util

enum class FeedViewListType {
    MINI,
    NORMAL,
    PICTURE,
    EXPANDABLE,
    MULTI_IMAGE,
    PICTURE_UNDER,
    CARD
}
