/*
 * Function object that builds a new CoroutineScopedFragmentItemTagRepository bound to the fragment
 * on every call, keeping no instance of its own.
 */
package com.nononsenseapps.feeder.ui.base

internal class CoroutineScopedFragmentFeedItemTagRepositoryClosure2(
        private val fragment: CoroutineScopedFragment
) : () -> CoroutineScopedFragmentItemTagRepository {
    override fun invoke(): CoroutineScopedFragmentItemTagRepository {
        return CoroutineScopedFragmentItemTagRepository(fragment)
    }
}
