package com.nononsenseapps.feeder.task

import java.util.UUID

class WorkerTask(val workerId: UUID) : CancelAbleTask {
    override val isActive: Boolean
        get() = TODO("Not yet implemented")

    override fun start() {
        TODO("Not yet implemented")
    }

    override fun stop() {
        TODO("Not yet implemented")
    }

    override fun cancel() {
    }
}
