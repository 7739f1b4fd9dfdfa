package com.nononsenseapps.feeder.task

import androidx.lifecycle.LifecycleOwner
import androidx.work.WorkManager
import java.util.UUID
import kotlinx.coroutines.Job

object TaskManager {

    val jobsList = mutableListOf<CancelAbleTask>()
    lateinit var workManager: WorkManager

    fun addJob(job: Job, tag: String? = null, cancelRun: () -> Unit = {}) {
        jobsList.add(JobTask(job))
    }

    fun cancel(job: Job) {
        if (job.isActive) {
            job.cancel()
        }
    }

    fun init(workManager: WorkManager) {
        this.workManager = workManager
    }

    fun addJob(workerId: UUID, lifecycle: LifecycleOwner) {
        jobsList.add(WorkerTask(workerId))
        workManager.getWorkInfoByIdLiveData(workerId)
    }


}
