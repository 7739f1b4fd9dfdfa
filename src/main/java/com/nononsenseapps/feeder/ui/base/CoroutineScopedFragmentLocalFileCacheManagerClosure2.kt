/*
 * Function object that creates a new LocalFileCacheManager on every call from the fragment's
 * context with the flag true; requireContext throws when detached.
 */
package com.nononsenseapps.feeder.ui.base

import com.nononsenseapps.feeder.cache.LocalFileCacheManager

internal class CoroutineScopedFragmentLocalFileCacheManagerClosure2(
        private val fragment: CoroutineScopedFragment
) : () -> LocalFileCacheManager {
    override fun invoke(): LocalFileCacheManager {
        return LocalFileCacheManager(fragment.requireContext(), true)
    }
}
