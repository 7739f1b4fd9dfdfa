/*
 * Extends the task contract with an operation to cancel the task.
 */
package com.nononsenseapps.feeder.task

interface CancelAbleTask : Task {
    fun cancel()
}
