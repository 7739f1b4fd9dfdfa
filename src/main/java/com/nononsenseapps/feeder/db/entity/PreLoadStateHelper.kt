package com.nononsenseapps.feeder.db.entity

object PreLoadStateHelper {

    fun isCancelAble(state: Int): Boolean {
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
        return (state == 4)
    }

    fun isError(state: Int): Boolean {
        return (state == -99)
    }

    fun isInit(state: Int): Boolean {
        return (state == 1 || state == 0)
    }

    fun isPaused(state: Int): Boolean {
        return (state == 5)
    }

    fun isPending(state: Int): Boolean {
        return (state == 2)
    }

    fun isRunning(state: Int): Boolean {
        return (state == 3)
    }

}
