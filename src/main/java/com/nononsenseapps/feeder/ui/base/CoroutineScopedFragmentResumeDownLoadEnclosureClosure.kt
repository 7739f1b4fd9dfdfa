/*
 * Suspend block that asks the fragment's LocalFileCacheManager to resume the download for one
 * preload URL; the scope argument it receives is never read.
 */
package com.nononsenseapps.feeder.ui.base

import kotlinx.coroutines.CoroutineScope

internal class CoroutineScopedFragmentResumeDownLoadEnclosureClosure(
        private val fragment: CoroutineScopedFragment,
        private val preLoadUrl: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.localFileCacheManager.resumeDownLoadFile(preLoadUrl)
    }
}
