/*
 * Function object that resolves the SettingsViewModel through the fragment's getSettingsViewModel
 * extension each time it is invoked, holding no result of its own.
 */
package com.nononsenseapps.feeder.ui.base

import com.nononsenseapps.feeder.ui.setting.SettingsViewModel
import com.nononsenseapps.feeder.ui.setting.getSettingsViewModel

internal class CoroutineScopedFragmentSettingsViewModelClosure2(
        private val fragment: CoroutineScopedFragment
) : () -> SettingsViewModel {
    override fun invoke(): SettingsViewModel {
        return fragment.getSettingsViewModel()
    }
}
