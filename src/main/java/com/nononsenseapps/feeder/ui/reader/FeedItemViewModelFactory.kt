package com.nononsenseapps.feeder.ui.reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

class FeedItemViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    /**
     * Throws IllegalStateException if the extras carry no Application; createSavedStateHandle also
     * needs the owner keys in extras.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Get the Application object from extras
        val application =
            checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
        // Create a SavedStateHandle for this ViewModel from extras
        return FeedItemViewModel(application, extras.createSavedStateHandle()) as T
    }
}
