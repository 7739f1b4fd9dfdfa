/*
 * Adapts the StoreServer interface onto a SavedStateHandle, so reads, writes and removals by key
 * go straight to the handle passed in.
 */
package com.gitee.lorbebex.store.statehandle

import androidx.lifecycle.SavedStateHandle

import com.gitee.lorbebex.store.StoreServer

class StateHandleStoreServer(val state: SavedStateHandle): StoreServer {
    override fun <T> getPreference(name: String, defaultValue: T): T {
        return state.get<T>(name) as T
    }

    override fun <T> putPreference(name: String, value: T) {
        return state.set(name,value)
    }

    override fun <T> remove(key: String) {
        state.remove<T>(key)
    }
}
