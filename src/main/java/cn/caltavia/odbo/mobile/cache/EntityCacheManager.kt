package cn.caltavia.odbo.mobile.cache

/**
实体缓存管理器
 */
class   EntityCacheManager<KEY, VALUE>(private val loader: (KEY) -> VALUE) : IEntityCacheManager<KEY, VALUE> {

    val ruleCacheMap = mutableMapOf<KEY, VALUE>()
    val ruleCacheInitMap = mutableListOf<KEY>()


    override fun valueChanged(key: KEY) {
        ruleCacheInitMap.remove(key)
    }

    override fun clearCache() {
        ruleCacheInitMap.clear()
        ruleCacheMap.clear()
    }

    override fun getValue(key: KEY): VALUE {
        if (!ruleCacheInitMap.contains(key)) {
            ruleCacheMap[key] = loader(key)
            ruleCacheInitMap.add(key)
        }
        return ruleCacheMap[key] as VALUE;
    }

}
