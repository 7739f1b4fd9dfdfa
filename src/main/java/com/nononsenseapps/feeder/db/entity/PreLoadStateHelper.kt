/*
 * Maps a task state code to the actions it allows, building each action check from single-state
 * predicates on the PROCESS_STATE constants. An error state allows both resume and delete.
 */
package com.nononsenseapps.feeder.db.entity

object PreLoadStateHelper {

    fun isCancelAble(state: Int): Boolean {
        // Paused, running and pending states can be cancelled; error and completed states cannot.
        return (isPaused(state) || isRunning(state) || isPending(state))
    }

    fun isDelAble(state: Int): Boolean {
        return (isError(state) || isCompleted(state))
    }

    fun isPauseAble(state: Int): Boolean {
        // 检查任务状态是否满足暂停条件
        return (isRunning(state) || isPending(state))
    }

    fun isResumeAble(state: Int): Boolean {
        return (isPaused(state) || isError(state))
    }

    fun isStartAble(state: Int): Boolean {
        // 检查任务状态是否满足开始条件
        return isInit(state)
    }

    fun isCompleted(state: Int): Boolean {
        return (state == PROCESS_STATE_PROCESSED)
    }

    fun isError(state: Int): Boolean {
        return (state == PROCESS_STATE_ERROR)
    }

    fun isInit(state: Int): Boolean {
        // Both INIT and NO_SET count as not yet started, so either one allows start.
        return (state == PROCESS_STATE_INIT || state == PROCESS_STATE_NO_SET)
    }

    fun isPaused(state: Int): Boolean {
        return (state == PROCESS_STATE_PAUSE)
    }

    fun isPending(state: Int): Boolean {
        return (state == PROCESS_STATE_PENDING)
    }

    fun isRunning(state: Int): Boolean {
        return (state == PROCESS_STATE_PROCESSING)
    }

}
