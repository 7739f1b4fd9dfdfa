/*
 * Builds FeedItemsViewModel from CreationExtras. The Application comes from APPLICATION_KEY, and
 * the SavedStateHandle comes from createSavedStateHandle, which needs an owner such as a Fragment
 * that supplies saved-state extras.
 */
package com.nononsenseapps.feeder.ui.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

class FeedItemsViewModelFactory :
    ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is ignored, so any requested class gets a FeedItemsViewModel cast to T. A missing
     * Application fails checkNotNull with IllegalStateException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Get the Application object from extras
        val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
        return FeedItemsViewModel(
            application,
            extras.createSavedStateHandle()
        ) as T
    }
}
