package com.gitee.lorbebex.store.mmkv

import android.os.Parcelable
import com.gitee.lorbebex.store.StoreServer
import com.tencent.mmkv.MMKV

class MMKVStoreServer(private val kv:MMKV) : StoreServer {
    @Suppress("UNCHECKED_CAST")
    override fun <T> getPreference(name: String, default: T): T =
        when(default) {
            null -> throw IllegalArgumentException("This type can be get from Preferences")
            is Long -> kv.decodeLong(name, default as Long)
            is Int -> kv.decodeInt(name, default as Int)
            is String -> kv.decodeString(name, default as String)!!
            is Boolean -> kv.decodeBool(name, default as Boolean)
            is Float -> kv.decodeFloat(name, default as Float)
            is Double -> kv.decodeDouble(name,default as Double)
            is Parcelable -> kv.decodeParcelable(name, default.javaClass, default)
            is ByteArray -> kv.decodeBytes(name, default as ByteArray)
            else -> throw IllegalArgumentException("This type of data is not supported!")
        } as T

    override fun <T> putPreference(key: String, value: T) {
        when(value) {
            is Long -> kv.encode(key, value as Long)
            is Int -> kv.encode(key, value as Int)
            is String -> kv.encode(key, value as String)
            is Boolean -> kv.encode(key, value as Boolean)
            is Float -> kv.encode(key, value as Float)
            is Double -> kv.encode(key, value as Double)
            is Parcelable -> kv.encode(key, value as Parcelable)
            is ByteArray -> kv.encode(key, value as ByteArray)
            else -> throw IllegalArgumentException("This type of data is not supported!")
        }
    }

    override fun <T> remove(key: String) {
        kv.removeValueForKey(key)
    }
}
