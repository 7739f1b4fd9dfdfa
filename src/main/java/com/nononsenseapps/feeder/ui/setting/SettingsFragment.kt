/*
 * Inflates the settings screen from R.xml.settings and pushes each change of the item list order
 * to the global view model as it happens. Returning true lets the preference save the new value as
 * well.
 */
package com.nononsenseapps.feeder.ui.setting

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.nononsenseapps.feeder.db.SettingProp
import com.nononsenseapps.feeder.model.getGlobalViewModel
import com.nononsenseapps.feeder.ui.R

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        // The new value is cast to Boolean, so this preference must store a boolean or the cast
        // throws.
        findPreference<Preference>(SettingProp.UI.PREF_ITEM_LIST_ORDER)?.setOnPreferenceChangeListener { _, reverse ->
            getGlobalViewModel().changeListItemOrder(reverse as Boolean)
            true
        }
    }
}
