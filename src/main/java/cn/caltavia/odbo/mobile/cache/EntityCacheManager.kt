/*
 * Lazily loads and caches values per key; valueChanged forces a reload on the next getValue.
 */
package cn.caltavia.odbo.mobile.cache

/**
实体缓存管理器
 */
class   EntityCacheManager<KEY, VALUE>(private val loader: (KEY) -> VALUE) : IEntityCacheManager<KEY, VALUE> {

    val ruleCacheMap = mutableMapOf<KEY, VALUE>()
    val ruleCacheInitKeys = mutableListOf<KEY>()


    override fun valueChanged(key: KEY) {
        // The old value stays in the map but is overwritten on the next getValue.
        ruleCacheInitKeys.remove(key)
    }

    override fun clearCache() {
        ruleCacheInitKeys.clear()
        ruleCacheMap.clear()
    }

    override fun getValue(key: KEY): VALUE {
        if (!ruleCacheInitKeys.contains(key)) {
            ruleCacheMap[key] = loader(key)
            ruleCacheInitKeys.add(key)
        }
        return ruleCacheMap[key] as VALUE;
    }

}
