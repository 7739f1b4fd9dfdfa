/*
 * Adapts a coroutine Job to the cancellable task contract; cancel forwards to the wrapped job.
 */
package com.nononsenseapps.feeder.task

import kotlinx.coroutines.Job

class JobTask(val job: Job) : CancelAbleTask {
    override fun cancel() {
        job.cancel()
    }

    override fun isActive(): Boolean {
        TODO("Not yet implemented")
    }

    override fun start() {

    }

    override fun stop() {

    }
}
