package com.gitee.lorbebex.store

import androidx.lifecycle.SavedStateHandle
import com.gitee.lorbebex.store.statehandle.StateHandleStoreServer

/** A property kept in the SavedStateHandle under [key], [default] until set. */
fun <T> SavedStateHandle.saveAble(key: String, default: T): StateSavedVar<T> =
    StateSavedVar(StateHandleStoreServer(this), key, default)

/** A nullable property kept in the SavedStateHandle under [key]. */
fun <T> SavedStateHandle.saveAble(key: String): StateSavedNullAbleVar<T> =
    StateSavedNullAbleVar(StateHandleStoreServer(this), key, null)
