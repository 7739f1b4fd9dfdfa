/*
 * Keeps a process-wide list of running work, either coroutine jobs or WorkManager workers, and
 * drops each entry once its work finishes. The extension functions launch a block in a scope and
 * register the resulting job. The lifecycle variant also cancels the job when its owner stops.
 * init must run before the worker-id overload of addJob, because workManager is lateinit and
 * throws if read unset.
 */
package com.nononsenseapps.feeder.task

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object TaskManager {

    /**
     * The synchronized wrapper serializes adds and removes coming from completion callbacks, but
     * iterating the list still needs manual locking on it.
     */
    val jobsList: MutableList<CancelAbleTask> = Collections.synchronizedList(mutableListOf())
    lateinit var workManager: WorkManager

    fun addJob(job: Job, tag: String? = null, cancelRun: () -> Unit = {}) {
        val task = JobTask(job)
        jobsList.add(task)
        // Runs on normal completion, failure or cancellation; for a job that has already
        // completed, the handler runs at once, so the task is added and then immediately removed.
        job.invokeOnCompletion { jobsList.remove(task) }
    }

    fun cancel(job: Job) {
        // An inactive job, such as a finished one, is left alone.
        if (job.isActive) {
            job.cancel()
        }
    }

    fun init(workManager: WorkManager) {
        this.workManager = workManager
    }

    fun addJob(workerId: UUID, lifecycle: LifecycleOwner) {
        val task = WorkerTask(workerId)
        jobsList.add(task)
        // LiveData delivers only while the owner is at least started, so a worker that finishes
        // while the owner is stopped or destroyed may stay in the list.
        workManager.getWorkInfoByIdLiveData(workerId).observe(lifecycle) { if (it?.state?.isFinished == true) jobsList.remove(task) }
    }


}



/**
 * Returns the deferred result without registering it in TaskManager, unlike task.
 */
fun <R> LifecycleOwner.asyncTask(
    block: suspend CoroutineScope.() -> R
): Deferred<R> = lifecycleScope.async {
    block()
}

fun <R> CoroutineScope.task(
    block: suspend CoroutineScope.() -> R
) {
    // The completion handler added in addJob removes the entry even if the job ends before
    // registration.
    val job = launch { block() }
    TaskManager.addJob(job)
}

fun <R> LifecycleOwner.task(
    block: suspend CoroutineScope.() -> R
) {
    // Hand the job back to the task manager for cancelling once it completes
    val job = lifecycleScope.launch {
        block()
    }.apply {
        invokeOnCompletion {
            TaskManager.cancel(this)
        }
    }

    val listener = object : DefaultLifecycleObserver {
        // Cancels the job on the owner's first stop and detaches the observer, so this fires once
        // per task call.
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            TaskManager.cancel(job)
            lifecycle.removeObserver(this)
        }
    }
    lifecycle.addObserver(listener)

    TaskManager.addJob(job)
}
