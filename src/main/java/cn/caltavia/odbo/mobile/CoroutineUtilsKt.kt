/*
 * Provides an array iterator helper and a yield that lets other coroutines run. The suppression
 * gives access to internal kotlinx.coroutines members, such as DispatchedContinuation with its
 * _state and resumeMode and the thread-local event loop, which yield uses to choose between
 * dispatching, queuing and running inline.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cn.caltavia.odbo.mobile

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.MODE_CANCELLABLE
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.YieldContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.internal.DispatchedContinuation

fun iterator(array: Array<Any>)=array.iterator()
suspend fun yield()= suspendCoroutineUninterceptedOrReturn<Unit> { uCont ->
    val context = uCont.context
    // Throws if the job is cancelled, so every call checks for cancellation even when it ends up
    // not suspending.
    context.ensureActive()
    // Without a dispatched continuation there is no dispatcher to yield to, so Unit is returned at
    // once.
    val cont = uCont.intercepted() as? DispatchedContinuation<Unit>
        ?: return@suspendCoroutineUninterceptedOrReturn Unit
    val dispatcher = cont.dispatcher
    if (dispatcher.isDispatchNeeded(context)) {
        cont._state = Unit
        cont.resumeMode = MODE_CANCELLABLE
        dispatcher.dispatchYield(context, cont)
        COROUTINE_SUSPENDED
    } else {
        val yieldContext = YieldContext()
        cont._state = Unit
        cont.resumeMode = MODE_CANCELLABLE
        dispatcher.dispatchYield(context + yieldContext, cont)
        if (yieldContext.dispatcherWasUnconfined) {
            val eventLoop = ThreadLocalEventLoop.eventLoop
            when {
                // An unconfined dispatcher with nothing else queued has nothing to yield to, so
                // the coroutine continues without suspending.
                eventLoop.isUnconfinedQueueEmpty -> Unit
                eventLoop.isUnconfinedLoopActive -> {
                    cont._state = Unit
                    cont.resumeMode = MODE_CANCELLABLE
                    // An unconfined loop is already running further up this thread, so the
                    // continuation is queued for that loop.
                    eventLoop.dispatchUnconfined(cont)
                    COROUTINE_SUSPENDED
                }
                else -> {
                    // run the continuation and the queued unconfined tasks on this thread
                    eventLoop.incrementUseCount(unconfined = true)
                    try {
                        cont.run()
                        while (eventLoop.processUnconfinedEvent()) {}
                    } catch (e: Throwable) {
                        cont.handleFatalException(e, null)
                    } finally {
                        eventLoop.decrementUseCount(unconfined = true)
                    }
                    // the continuation has run: resuming it again would run it twice
                    COROUTINE_SUSPENDED
                }
            }
        } else COROUTINE_SUSPENDED
    }
}
