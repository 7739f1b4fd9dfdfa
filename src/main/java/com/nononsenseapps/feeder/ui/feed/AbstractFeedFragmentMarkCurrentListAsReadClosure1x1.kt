/*
 * Suspending block that cancels one notification per id in the given list, using the application
 * context. An empty list cancels nothing, and a duplicate id just repeats a cancel.
 */
package com.nononsenseapps.feeder.ui.feed

import android.content.Context

import com.nononsenseapps.feeder.util.NotificationUtil

import kotlinx.coroutines.CoroutineScope

internal class AbstractFeedFragmentMarkCurrentListAsReadClosure1x1(
    private val ids: List<Long>,
    private val appContext: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ids.forEach {
            NotificationUtil.cancelNotification(
                    appContext,
                    it
            )
        }
    }
}
