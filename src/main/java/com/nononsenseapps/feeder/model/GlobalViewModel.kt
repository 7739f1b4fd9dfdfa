package com.nononsenseapps.feeder.model

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

fun AppCompatActivity.getGlobalViewModel(): GlobalViewModel {
    val factory = GlobalViewModelFactory()
    return ViewModelProvider(this, factory).get(GlobalViewModel::class.java)
}

fun Fragment.getGlobalViewModel(): GlobalViewModel {
    val factory = GlobalViewModelFactory()
    return ViewModelProvider(requireActivity(), factory).get(GlobalViewModel::class.java)
}
