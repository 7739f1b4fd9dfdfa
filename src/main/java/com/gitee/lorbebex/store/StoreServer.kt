/*
 * Typed key-value store, where the type of the default or value decides how an entry is read or
 * written.
 */
package com.gitee.lorbebex.store

interface StoreServer {
    fun <T> getPreference(name: String, default: T): T
    fun <T> putPreference(name: String, value: T)
    fun <T> remove(key:String):Unit
}
