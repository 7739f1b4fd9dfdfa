/*
 * Tests of how item tags are arranged and edited. The first test feeds a flat tag list to
 * ItemTagAdapter and checks the tree it builds, with each tag under its parent tag by name. The
 * second runs the tag DAO calls in the order the popup menu uses for renaming and deleting, and
 * closes the app database in finally even when an assertion fails.
 */
package com.nononsenseapps.feeder.ui.tag

import android.view.View
import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ItemTagAdapterTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun names(list: List<CategoryItemWarp<String, FeedItemTag>>) = list.map { it.key }

    @Test
    fun flatTagsBecomeATreeUnderTheirParents() {
        val adapter = ItemTagAdapter(app, object : ItemTagClickCallBack<String, FeedItemTag> {
            override fun onItemTagClick(itemTagWap: CategoryItemWarp<String, FeedItemTag>) {}
            override fun onItemTagLongClick(itemTagWap: CategoryItemWarp<String, FeedItemTag>, view: View) {}
            override fun selectedTagsToFilter(tags: List<String>) {}
        })
        // In this list room sits under kotlin and kotlin under tech, while news and tech name no
        // parent.
        adapter.submitFeedItemTagList(listOf(
            FeedItemTag(1, "room", "kotlin"), FeedItemTag(2, "news"),
            FeedItemTag(3, "kotlin", "tech"), FeedItemTag(4, "tech")))

        // tech has no parent but has children, so it becomes its own top-level entry, while the
        // childless news is gathered under a first entry for tags with no category.
        val (noCategory, tech) = adapter.currentList
        assertEquals(listOf("news"), names(noCategory.subItemList))
        assertEquals("tech", tech.key)
        val kotlin = tech.subItemList.single()
        assertEquals(listOf("room"), names(kotlin.subItemList))
        // Removing kotlin's only child makes kotlin a leaf, so the tree changes in place.
        kotlin.subItemList.single().remove()
        assertEquals(true, kotlin.isLeaf)
    }

    @Test
    fun tagRenameAndDeleteAsThePopupMenuCallsThem() = try {
        io {
            val dao = AppDatabase.getInstance(app).feedItemTagDao()
            dao.insert(FeedItemTag(name = "tech"))
            dao.insert(FeedItemTag(name = "kotlin", parentTag = "tech"))
            // GlobalViewModel.updateFeedItemTagName(old, new)
            dao.updateByName("tech", "code")
            // A rename changes the tag's own name and then repoints its children's parent name, so
            // kotlin follows tech to code; "_" is the parent value of a root tag.
            dao.updateByParentName("tech", "code")
            assertEquals(setOf("code" to "_", "kotlin" to "code"), dao.listAll().first().map { it.name to it.parentTag }.toSet())
            // delete of a parent: its children go to the root first
            val code = dao.listAll().first().first { it.name == "code" }
            dao.updateByParentName(code.name, "_")
            // Deleting code before moving kotlin would leave kotlin pointing at a parent that no
            // longer exists.
            dao.delete(code)
            val kotlin = dao.listAll().first().single()
            assertEquals("_", kotlin.parentTag)
            // Marking kotlin as hot makes listHotItemTag return it, and deleting it afterwards
            // leaves the table empty.
            dao.updateHotByIdIgnoreEmpty(kotlin.id, true)
            assertEquals(listOf("kotlin"), dao.listHotItemTag().first().map { it.name })
            dao.deleteByIdIgnoreEmpty(kotlin.id)
            assertEquals(0L, dao.count())
        }
    } finally {
        closeAppDatabase(app)
    }
}
