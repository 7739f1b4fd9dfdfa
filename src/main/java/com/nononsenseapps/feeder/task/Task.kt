/*
 * Declares a task contract: an activity check, start and stop.
 */
package com.nononsenseapps.feeder.task

interface Task {
    fun isActive(): Boolean
    fun start()
    fun stop()

}
