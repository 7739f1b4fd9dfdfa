package com.nononsenseapps.feeder.ui.feed

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import com.kongzue.stacklabelview.StackLabel
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.tag.ItemTagClickCallBack
import com.nononsenseapps.feeder.ui.tag.ItemTagHolder
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemTagsFilterDrawerPopupTest {
    @Test
    fun tagClickedInTheTreeGoesToTheFilterWithItsSimilarTags() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val filtered = mutableListOf<List<String>>()
        val repository = object : ItemTagRepository {
            override fun contextScope() = activity.lifecycleScope
            override fun loadDbItemTags() = flowOf(listOf(FeedItemTag(1, "kotlin", "tech"), FeedItemTag(2, "tech"), FeedItemTag(3, "news")))
            override fun loadHotDbItemTags() = flowOf(listOf(FeedItemTag(3, "news")))
            override suspend fun findSimileTagWithTag(tag: String) = listOf("android")
            override fun updateItemTag(itemId: Long, tags: List<String>) {}
            override fun listItemTags() = emptyList<String>()
        }
        val popup = ItemTagsFilterDrawerPopup(activity, object : ItemTagClickCallBack<String, FeedItemTag> {
            override fun onItemTagClick(itemTagWap: CategoryItemWarp<String, FeedItemTag>) {}
            override fun onItemTagLongClick(itemTagWap: CategoryItemWarp<String, FeedItemTag>, view: View) {}
            override fun selectedTagsToFilter(tags: List<String>) { filtered += tags.toList() }
        }, repository)
        popup.show()
        shadowOf(Looper.getMainLooper()).idle()

        val tree = popup.findViewById<RecyclerView>(R.id.item_tag_select)
        (tree.findViewHolderForAdapterPosition(1) as ItemTagHolder).itemTagName.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("tech"), filtered.single())
        assertEquals(listOf("android"), popup.findViewById<StackLabel>(R.id.stackLabelView_similar_tag).labels)
    }
}
