/*
 * Shows a feed item's description as source code in a CodeView, with a menu action that reformats
 * it. onStart fills the shared htmlCode field, loading the current item through feedItemDao on the
 * IO dispatcher and switching to Main to call showCode. The format action reads htmlCode,
 * re-serializes it through Jsoup, stores the result back and redisplays it.
 */
package com.nononsenseapps.feeder.ui.reader.code

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.base.CoroutineScopedFragment
import com.nononsenseapps.feeder.util.TabletUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import thereisnospon.codeview.CodeView

class CodeViewFragment : CoroutineScopedFragment() {

    lateinit var codeView: CodeView
    /**
     * Null until a description loads; after that onStart redisplays it without a query, and
     * formatting replaces it with the Jsoup output.
     */
    var htmlCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the code_view menu is never inflated and its actions never reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.code_view, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(
                if (TabletUtils.isTablet(activity)) R.layout.fragment_codeview
                else R.layout.fragment_codeview,
                container,
                false
            )

        view.apply { codeView = findViewById(R.id.codeview) }

        codeView.apply {
            theme = 2
            setBackgroundColor(Color.parseColor("#282b2e"))
        }

        return view
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_format_code -> {
                // If nothing has loaded yet, htmlCode is null and the action does nothing, though
                // it still reports the item as handled.
                lifecycleScope.launch(Dispatchers.IO) {
                    htmlCode?.let { code ->
                        htmlCode = Jsoup.parse(code).toString()
                        withContext(Dispatchers.Main) { codeView.showCode(htmlCode) }
                    }
                }
            }
            R.id.action_code_truncate -> {}
            else -> return super.onOptionsItemSelected(menuItem)
        }
        return true
    }

    override fun onStart() {
        super.onStart()

        // On a later start the cached code is shown directly, so a formatted version is kept
        // rather than reloaded.
        if (htmlCode != null) {
            codeView.showCode(htmlCode)
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // A missing item or null description leaves htmlCode null, so the next onStart queries
            // again.
            feedItemDao.loadFeedItem(globalViewModel.currentItemId())?.let { item ->
                item.description?.let { code ->
                    this@CodeViewFragment.htmlCode = code
                    withContext(Dispatchers.Main) { codeView.showCode(code) }
                }
            }
        }
    }
}
