package com.nononsenseapps.feeder.ui.rule

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.ui.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FeedRuleListActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao by lazy { AppDatabase.getInstance(app).feedRuleDao() }

    @After
    fun closeDatabase() = closeAppDatabase(app)

    private fun waitFor(check: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun ruleSavedInTheEditorIsListedToggledAndDeleted() {
        io { AppDatabase.getInstance(app).feedDao().insert(Feed(7, "Blog", "Blog", URL("http://localhost/rss"))) }
        val activity = Robolectric.buildActivity(FeedRuleListActivity::class.java).setup().get()
        val dialog = FeedRuleEditorDialog()
        dialog.show(activity.supportFragmentManager, "rule")
        // the feeds are in the spinner once the editor has refreshed
        waitFor { dialog.view?.findViewById<Spinner>(R.id.feed_selected)?.adapter?.count == 2 }
        val view = dialog.requireView()
        view.findViewById<EditText>(R.id.feed_rule_title).setText("Ads")
        view.findViewById<EditText>(R.id.feed_rule_content).setText("buy now")
        view.findViewById<View>(R.id.save).performClick()

        waitFor { activity.adapter.itemCount == 1 }
        assertEquals("buy now", io { dao.listGlobal() }.single().ruleValue)
        val list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        waitFor { list.childCount == 1 }
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.feed_rule_snippet).text.startsWith("Ads"))

        list.getChildAt(0).findViewById<View>(R.id.feed_rule_able).performClick()
        waitFor { io { dao.listGlobal(able = false) }.size == 1 }
        activity.deleteFeedRule(activity.adapter.currentList!![0]!!.id)
        waitFor { activity.adapter.itemCount == 0 }
    }
}
