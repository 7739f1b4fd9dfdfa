package com.nononsenseapps.feeder.task

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun <R> LifecycleOwner.asyncTask(
    block: suspend CoroutineScope.() -> R
): Deferred<R> = lifecycleScope.async {
    block()
}

fun <R> CoroutineScope.task(
    block: suspend CoroutineScope.() -> R
) {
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
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            TaskManager.cancel(job)
            lifecycle.removeObserver(this)
        }
    }
    lifecycle.addObserver(listener)

    TaskManager.addJob(job)
}
