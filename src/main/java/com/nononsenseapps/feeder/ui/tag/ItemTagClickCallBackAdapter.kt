/*
 * Forwards each of the three tag callbacks unchanged to the wrapped callBack. Because the class is
 * open, a subclass can override just the events it wants to handle differently and inherit the
 * forwarding for the rest.
 */
package com.nononsenseapps.feeder.ui.tag

import android.view.View
import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import cn.caltavia.odbo.mobile.category.I_CategoryItem

open class ItemTagClickCallBackAdapter<K,T:I_CategoryItem<K>>(val callBack: ItemTagClickCallBack<K, T>):
    ItemTagClickCallBack<K,T> {
    override fun onItemTagClick(itemTagWap: CategoryItemWarp<K, T>) {
        callBack.onItemTagClick(itemTagWap)
    }

    override fun onItemTagLongClick(itemTagWap: CategoryItemWarp<K, T>, view: View) {
        callBack.onItemTagLongClick(itemTagWap, view)
    }

    override fun selectedTagsToFilter(tags: List<String>) {
        callBack.selectedTagsToFilter(tags)
    }
}
