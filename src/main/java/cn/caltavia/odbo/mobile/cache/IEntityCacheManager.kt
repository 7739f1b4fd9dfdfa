/*
 * Contract for a per-key value cache with invalidation and clearing.
 */
package cn.caltavia.odbo.mobile.cache

/**
实体缓存管理器
 */
interface IEntityCacheManager<KEY, VALUE> {

    fun valueChanged(key: KEY)
    fun clearCache()
    fun getValue(key: KEY): VALUE


}
