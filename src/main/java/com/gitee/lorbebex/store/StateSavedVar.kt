/*
 * Non-null property delegate over a StoreServer that starts from the sample value. Reads load the
 * store once and then use the cache, and writes store the value and post to the bus only when
 * flowAble.
 */
package com.gitee.lorbebex.store

import com.gitee.lorbebex.eventbus.SweetFlowBus
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StateSavedVar<T>(
    private val state :StoreServer,
    private val key:String,sampleValue:Any?,private val flowAble:Boolean = false):
    ReadWriteProperty<Any?,T> {

    private var init:Boolean = false
    private var _value:T = sampleValue as T
    init {
        // 首次创建时向总线发布当前值
        if(flowAble){
            initValue()

            if(!SweetFlowBus.events.containsKey(key)){
                SweetFlowBus.post(key,_value, replay = 1)
            }

        }
    }


    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        initValue()
        return _value
    }

    private fun initValue(){
        if(!init){
            // The cached sample serves as the default, which also picks the decode call. For
            // example, an Int sample is read with decodeInt.
            _value = state.getPreference(key,_value) ?:_value
            init = true
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        state.putPreference(key,value)
        _value = value
        if(flowAble){
            SweetFlowBus.post(key,value)
        }
    }
}
