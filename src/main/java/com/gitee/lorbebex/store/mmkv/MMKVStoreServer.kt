/*
 * StoreServer over MMKV that dispatches on the runtime type of the default or value to the
 * matching decode or encode call. Types outside its list throw IllegalArgumentException.
 */
package com.gitee.lorbebex.store.mmkv

import android.os.Parcelable
import com.gitee.lorbebex.store.StoreServer
import com.tencent.mmkv.MMKV

class MMKVStoreServer(private val kv:MMKV) : StoreServer {
    @Suppress("UNCHECKED_CAST")
    override fun <T> getPreference(name: String, default: T): T =
        when(default) {
            // A null default has no type to dispatch on, so reading with one always throws.
            null -> throw IllegalArgumentException("This type can be get from Preferences")
            is Long -> kv.decodeLong(name, default)
            is Int -> kv.decodeInt(name, default)
            is String -> kv.decodeString(name, default)!!
            is Boolean -> kv.decodeBool(name, default)
            is Float -> kv.decodeFloat(name, default)
            is Double -> kv.decodeDouble(name,default)
            is Parcelable -> kv.decodeParcelable(name, default.javaClass, default)
            is ByteArray -> kv.decodeBytes(name, default)
            else -> throw IllegalArgumentException("This type of data is not supported!")
        } as T

    override fun <T> putPreference(key: String, value: T) {
        // A null value matches no branch and throws, which is why the nullable delegate calls
        // remove instead.
        when(value) {
            is Long -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is String -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is Double -> kv.encode(key, value)
            is Parcelable -> kv.encode(key, value)
            is ByteArray -> kv.encode(key, value)
            else -> throw IllegalArgumentException("This type of data is not supported!")
        }
    }

    override fun <T> remove(key: String) {
        kv.removeValueForKey(key)
    }
}
