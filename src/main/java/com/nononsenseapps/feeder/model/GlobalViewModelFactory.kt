/*
 * Builds GlobalViewModel from CreationExtras, using the application under APPLICATION_KEY
 * (checkNotNull throws if it is absent) and a SavedStateHandle; modelClass is ignored.
 */
package com.nononsenseapps.feeder.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

class GlobalViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
        return GlobalViewModel(application, extras.createSavedStateHandle()) as T
    }
}
