package com.nononsenseapps.feeder.ui.setting

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

fun AppCompatActivity.getSettingsViewModel(): SettingsViewModel =
    ViewModelProvider(this).get(SettingsViewModel::class.java)

fun Fragment.getSettingsViewModel(): SettingsViewModel =
    ViewModelProvider(requireActivity()).get(SettingsViewModel::class.java)
