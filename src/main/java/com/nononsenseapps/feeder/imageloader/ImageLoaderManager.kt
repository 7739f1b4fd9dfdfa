/*
 * Exposes one lazily created SmartGlideImageLoader shared through a singleton object.
 */
package com.nononsenseapps.feeder.imageloader

import com.lxj.xpopup.util.SmartGlideImageLoader

object ImageLoaderManager {

    val xPopupImageLoader by lazy { SmartGlideImageLoader() }

}
