/*
 * Nullable property delegate backed by a StoreServer. The stored value is read once and cached,
 * and each write stores or removes the key and posts the new value to the bus.
 */
package com.gitee.lorbebex.store

import com.gitee.lorbebex.eventbus.SweetFlowBus
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StateSavedNullAbleVar<T>(
    private val state :StoreServer,
    private val key:String,sampleValue:Any?,flowAble:Boolean = false):
    ReadWriteProperty<Any?,T?> {

    private val sampleValue: T? = sampleValue as T?
    private var _value:T? = null
    private var init:Boolean = false
    init {
        // 首次创建时向总线发布当前值
        if(flowAble){
            // With flowAble, the value is loaded at construction and seeded with replay 1 only
            // when no flow exists yet for the key, so later observers receive it.
            initValue()
            if(!SweetFlowBus.events.containsKey(key)){
                SweetFlowBus.post(key,_value, replay = 1)
            }
        }
    }


    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        initValue()
        return _value
    }

    private fun initValue(){
        if(!init){
            _value = state.getPreference(key,sampleValue) ?:_value
            init = true
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Null can't be encoded, so the key is removed instead.
        if(value == null) state.remove<T>(key)
        else state.putPreference(key,value)
        _value = value
        SweetFlowBus.post(key,_value)
    }
}
