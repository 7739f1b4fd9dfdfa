/*
 * Implements a coroutine exception handler that logs an uncaught exception's message through
 * Timber and otherwise swallows it.
 */
package com.nononsenseapps.feeder.sync.local

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

class RssLocalSyncSyncFeedsExceptionHandlerClosure(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the message is logged, without the stack trace.
        Timber.e("Error during sync: ${exception.message}")
    }

}
