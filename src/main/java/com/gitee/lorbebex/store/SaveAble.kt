package com.gitee.lorbebex.store

import androidx.lifecycle.SavedStateHandle
import com.gitee.lorbebex.store.statehandle.StateHandleStoreServer
import kotlin.properties.ReadWriteProperty

fun <T> SavedStateHandle.saveAble(key: String, default: T? = null): ReadWriteProperty<Any?, T> =
    StateSavedVar(StateHandleStoreServer(this), key, default)
