/*
 * Holds the UUID of a background worker behind the CancelAbleTask interface, so callers can treat
 * that worker as a cancellable task.
 */
package com.nononsenseapps.feeder.task

import java.util.UUID

class WorkerTask(val workerId: UUID) : CancelAbleTask {
    override fun isActive(): Boolean = TODO("Not yet implemented")

    override fun start() {
        TODO("Not yet implemented")
    }

    override fun stop() {
        TODO("Not yet implemented")
    }

    override fun cancel() {
    }
}
