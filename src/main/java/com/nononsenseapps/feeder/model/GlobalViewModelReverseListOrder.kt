/*
 * Lazy initializer that seeds the list-order LiveData from the stored preference once, on first
 * access in GlobalViewModel.
 */
package com.nononsenseapps.feeder.model

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.nononsenseapps.feeder.util.PrefUtils

internal class GlobalViewModelReverseListOrder(
    val application: Application,
) : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData(PrefUtils.reverseItemListOrder(application))
    }
}
