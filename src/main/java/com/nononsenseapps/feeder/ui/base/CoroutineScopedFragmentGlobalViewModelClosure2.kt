/*
 * Function object that resolves the GlobalViewModel through the fragment's getGlobalViewModel
 * extension each time it is invoked, holding no result itself.
 */
package com.nononsenseapps.feeder.ui.base

import com.nononsenseapps.feeder.model.GlobalViewModel
import com.nononsenseapps.feeder.model.getGlobalViewModel

internal class CoroutineScopedFragmentGlobalViewModelClosure2(
        private val fragment: CoroutineScopedFragment
) : () -> GlobalViewModel {
    override fun invoke(): GlobalViewModel {
        return fragment.getGlobalViewModel()
    }
}
