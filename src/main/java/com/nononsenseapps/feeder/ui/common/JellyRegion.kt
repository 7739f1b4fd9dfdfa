package com.nononsenseapps.feeder.ui.common

import androidx.annotation.IntDef

/**
 * 限定参数只能取 JELLY_REGION_* 常量之一
 */
@IntDef(JELLY_REGION_NONE, JELLY_REGION_TOP, JELLY_REGION_BOTTOM, JELLY_REGION_LEFT, JELLY_REGION_RIGHT)
@Retention(AnnotationRetention.SOURCE)
annotation class JellyRegion
