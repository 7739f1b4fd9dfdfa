/*
 * Wraps SweetFlowBus under three string keys: fab_show carries Boolean visibility, while sync and
 * notify carry SyncState. Fire methods post a value to a key, the Flow getters expose a key as a
 * Flow, and the listener methods observe a key bound to a LifecycleOwner. Senders and receivers
 * meet only through identical key strings, so a post to sync reaches only sync listeners. The sync
 * key has no Flow getter here, only a lifecycle listener.
 */
package com.nononsenseapps.feeder.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.gitee.lorbebex.eventbus.SweetFlowBus
import kotlinx.coroutines.flow.Flow

object EventBusUtils {
    fun fireCurrentlyFabShow(enabled: Boolean) {
        SweetFlowBus.post("fab_show",enabled)
    }

    fun fireSyncStateChange(event: SyncState) {
        SweetFlowBus.post("sync",event)
    }

    fun fireNotifyStateChange(event: SyncState) {
        SweetFlowBus.post("notify",event)
    }

    fun getNotifyStateFlow (): Flow<SyncState> {
        return SweetFlowBus.with("notify")
    }

    fun getCurrentlyFabShowFlow (): Flow<Boolean> {
        return SweetFlowBus.with("fab_show")
    }

    fun addCurrentlyFabShowStateChangeListener(owner: LifecycleOwner, observer: Observer<Boolean>){
        SweetFlowBus.observe(owner, "fab_show", observer)
    }

    fun addSyncStateChangeListener(owner: LifecycleOwner, observer: Observer<SyncState>){
        SweetFlowBus.observe(owner, "sync", observer)
    }
    fun addNotifyStateChangeListener(owner: LifecycleOwner, observer: Observer<SyncState>){
        SweetFlowBus.observe(owner, "notify", observer)
    }
}
