package com.nononsenseapps.feeder.ui.setting

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.nononsenseapps.feeder.ui.R

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
    }
}
