package com.nononsenseapps.feeder.ui.feed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private const val PAGE_SIZE = 30

fun Fragment.getFeedItemsViewModel(): FeedItemsViewModel {
    val factory = FeedItemsViewModelFactory()
    return ViewModelProvider(this, factory).get(FeedItemsViewModel::class.java)
}
