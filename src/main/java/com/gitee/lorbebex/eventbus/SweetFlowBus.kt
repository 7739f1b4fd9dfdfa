/*
 * Process-wide event bus keyed by any object. Each key maps to one shared flow made on first use,
 * post emits into it without suspending, and observe bridges it to a LiveData bound to a
 * lifecycle.
 */
package com.gitee.lorbebex.eventbus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 通用的消息处理类
 * 可使用此方式发送跟收取消息
 */
object SweetFlowBus {
    val events = ConcurrentHashMap<Any, MutableSharedFlow<Any?>>()

    // replay 1 keeps the last value for later subscribers, as a state needs
    @Suppress("UNCHECKED_CAST")
    fun <T> with(objectKey: Any, replay: Int = 0): MutableSharedFlow<T> {
        if(!events.containsKey(objectKey)) {
            // The single extra buffer slot with DROP_OLDEST means tryEmit always succeeds. Replay
            // is fixed here, so whichever call first creates the key decides it for good.
            events.set(objectKey,MutableSharedFlow(replay, 1, BufferOverflow.DROP_OLDEST))
        }
        return events.get(objectKey) as MutableSharedFlow<T>
    }

    fun <T> observe(lifecycleOwner:LifecycleOwner,objectKey:Any, observer: Observer<T>) {
        // Each call builds a new LiveData over the shared flow. If observe creates the key, the
        // flow gets replay 0.
        with<T>(objectKey).asLiveData().observe(
            lifecycleOwner,
            observer
        )
    }

    fun post(objectKey: Any,obj:Any?,replay: Int = 0){
        with<Any?>(objectKey, replay).tryEmit(obj)
    }
}
