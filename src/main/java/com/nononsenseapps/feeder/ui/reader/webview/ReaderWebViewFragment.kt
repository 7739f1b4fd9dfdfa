/*
 * onCreate reads the link and optional enclosure from the arguments, and onCreateView builds and
 * loads the web view. The web view's history survives recreation through saveState and
 * restoreState. The options menu acts on the page now shown, and goBack lets the host step back
 * through that history before leaving. The web view is created with each view and destroyed with
 * it.
 */
package com.nononsenseapps.feeder.ui.reader.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.util.IntentUtils
import com.nononsenseapps.feeder.util.PrefUtils
import com.nononsenseapps.feeder.util.openLinkInBrowser

/** An item's link (argument link) in a web view; the menu opens it in the browser or opens the enclosure. */
class ReaderWebViewFragment : Fragment() {
    lateinit var webView: WebView
    /**
     * The address from the arguments, loaded when no saved state is restored; the page shown later
     * may differ.
     */
    var url: String = ""
    /**
     * Null when the arguments carry no enclosure, which also hides the open-enclosure menu entry.
     */
    var enclosureUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
        arguments?.let {
            url = it.getString("link") ?: ""
            enclosureUrl = it.getString("enclosure")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_reader_webview, container, false)
        val progress = rootView.findViewById<ProgressBar>(R.id.webview_progress)
        webView = rootView.findViewById(R.id.webview)
        // JavaScript follows the user preference, while DOM storage is always on.
        webView.settings.javaScriptEnabled = PrefUtils.isJavaScriptEnabled(requireContext())
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The bar shows loading progress and hides once a page reaches 100.
                progress.progress = newProgress
                progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
        // restoreState returns null when the bundle holds no usable state, so a fresh load happens
        // both on first creation and after a failed restore.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(url)
        }
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard covers a save that happens before onCreateView has assigned the web view.
        if (::webView.isInitialized) webView.saveState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.reader_webview, menu)
        menu.findItem(R.id.action_open_enclosure).isVisible = enclosureUrl != null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Prefers the address currently shown, which can differ from url after navigation, and
            // falls back to url when the web view reports none.
            R.id.action_open_in_browser -> openLinkInBrowser(requireContext(), webView.url ?: url)
            // The current page title goes along with the enclosure address.
            R.id.action_open_enclosure -> enclosureUrl?.let { IntentUtils.startActivityByUrl(requireContext(), it, webView.title, null) }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** One page back in the web view; false when there is none (back then leaves the fragment). */
    fun goBack(): Boolean {
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        // Destroyed before the view goes away, since the next onCreateView builds a new web view.
        webView.destroy()
        super.onDestroyView()
    }
}
