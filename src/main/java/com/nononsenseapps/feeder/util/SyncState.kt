package com.nononsenseapps.feeder.util

/**
 *状态类，记录了同步操作的状态，让UI得以展示
 * @property id Long，定时同步的id
 * @property description String，同步事件的相关字符串描述
 * @property success Boolean，同步是否成功，出错后保持为false
 * @property tag String,定时同步的标签
 * @property count Int,同步操作的计数
 * @property notify Boolean，是否在通知栏显示同步状态
 */
data class SyncState(
        val id: Long,
        val tag: String,
        var description: String,
        var success: Boolean = true,
        var count: Int = 0,
        var notify: Boolean = false){

    /**
     * 添加错误记录，将同步标记为失败并把错误原因追加到描述中
     * @param err String 错误原因
     */
    fun appendError(err : String) {
        // success is never set back to true, so one error marks the whole sync as failed even if
        // later steps succeed.
        success = false
        // Each entry is tab-indented and ends in a newline; errors carry a "-> X" marker.
        description += "${'\t'}$err: -> X \n"
    }

    fun appendSuccess(sucStr: String){
        description += "${'\t'}$sucStr\n"
    }

}
