/*
 * Provides an abstract screen for creating or editing a single feed item and copying the form back
 * into it. onCreate wires the views, then sets item either from feedItemDao (when the
 * "feed_item_id" extra is positive) or from newItem(). It prefills URL, title and memo from shared
 * text, intent extras or the clipboard. The feature spinner and the two tag label views write the
 * user's choices into item and currentItemTags as they happen. The OK button calls
 * updateSaveBefore to copy the form into item, then launches a closure on Dispatchers.IO. Slow
 * work runs on IO through closure classes, and results return to the main thread through
 * withContext or handler.post.
 */
package com.nononsenseapps.feeder.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope

import com.kongzue.stacklabelview.StackLabel
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.FeedItemFeature
import com.nononsenseapps.feeder.ui.base.CoroutineScopedActivity
import com.nononsenseapps.feeder.util.copyFromClipboard
import com.nononsenseapps.feeder.util.naiveFindUrlLink

import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

@Suppress("DEPRECATION")
abstract class AbstractEditFeetItemActivity : CoroutineScopedActivity() {
    /**
     * Stays null until onCreate assigns it; for an existing item it is set later on an IO
     * coroutine, so every listener checks it for null first.
     */
    var item: FeedItem? = null
    /**
     * Built on first access, during onCreate's spinner setup, once the activity context exists.
     */
    val featureAdapter by lazy { ArrayAdapter<FeedItemFeature>(this, android.R.layout.simple_spinner_dropdown_item) }

    // called from IO: fills the spinner on the main thread
    fun initFeatureAdapter(list: List<FeedItemFeature>) = handler.post {
        featureAdapter.clear()
        // The entry with id 0 stands for "no feature": the spinner listener turns id 0 into a null
        // feature, and selectFeature falls back to index 0.
        featureAdapter.add(FeedItemFeature(0, getString(R.string.no_feature)))
        featureAdapter.addAll(list)
        // Runs after the list is filled so that the stored feature's index can be found; if item
        // is still loading, the selection stays where it is.
        item?.feature?.let { selectFeature(it) }
    }
    lateinit var textTitle: EditText
    lateinit var textUrl: EditText
    lateinit var textMemo: EditText
    private lateinit var imageButtonOk : ImageButton

    lateinit var stackLabelViewTag: StackLabel
    lateinit var stackLabelViewTags: StackLabel
    private fun initItemTagsUI(){
        for (tag in settingsViewModel.getHistoryTags().toList()){
            stackLabelViewTags.addLabel(tag)
        }
    }
    private lateinit var textView_newTag : TextView
    private lateinit var buttom_newTag : Button
    var feedItemId: Long = 0L
    var feedItemUrl: String? = null
    var feedItemTitle: String = ""
    /**
     * The labels currently attached to the item; updateSaveBefore joins them with commas into
     * itemTags.
     */
    var currentItemTags: MutableList<String> = mutableListOf<String>()
    abstract fun newItem(): FeedItem

    private fun loadUrlTitle(url: String) {
        // A placeholder shown until the closure has fetched the page title.
        textTitle.setText(getString(R.string.background_loading))
        lifecycleScope.launch(
            Dispatchers.IO,
            block = AbstractEditFeetItemActivityLoadUrlTitleClosure(url, this@AbstractEditFeetItemActivity)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set up before super.onCreate, so the window is configured before any content view
        // exists.
        if (shouldBeFloatingWindow()) {
            setupFloatingWindow()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_favorite)

        AppCompatDelegate.setDefaultNightMode(settingsViewModel.getThemePreference())

        textTitle = findViewById(R.id.favorite_title)
        textUrl = findViewById(R.id.favorite_url)
        textMemo = findViewById(R.id.favorite_memo)
        imageButtonOk = findViewById(R.id.imageButton_ok)
        featureSpinner = findViewById(R.id.feature_spinner)
        featureAdd = findViewById(R.id.feature_add_imageView)
        featureAdd.setOnClickListener {
            // Ask for the name of a new feature
            val popup = InputConfirmPopupView(this, 0)
            popup.title = getString(R.string.feature_add)
            popup.content = ""
            popup.hint = null
            popup.inputContent = null
            popup.cancelListener = null
            popup.inputConfirmListener = OnInputConfirmListener { text ->
                if (text.isNotEmpty() && item != null) {
                    lifecycleScope.launch(
                        Dispatchers.IO,
                        block = AbstractEditFeetItemActivityOnCreateClosure1x1x1x1x1(text, this@AbstractEditFeetItemActivity)
                    )
                }
            }
            popup.popupInfo = PopupInfo()
            popup.show()
        }
        featureSpinner.adapter = featureAdapter
        featureSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val currentItem = item
                if (currentItem != null) {
                    // If the adapter has no entry at this position, the id becomes 0; position 0,
                    // the "no feature" entry, also gives 0, which clears the feature.
                    val featureId = featureAdapter.getItem(position)?.id ?: 0L
                    if (featureId == 0L) {
                        currentItem.feature = null
                    } else {
                        currentItem.feature = featureId
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                item?.feature = null
            }
        }

        imageButtonOk.setOnClickListener {
            // updateSaveBefore returns true in every path, so the save closure always runs, and
            // only after the form has been copied into item.
            if (updateSaveBefore()) {
                lifecycleScope.launch(
                    Dispatchers.IO,
                    block = AbstractEditFeetItemActivityOnCreateClosure3x1(this@AbstractEditFeetItemActivity)
                )
            }
        }

        // Start load of db entry
        if (intent != null) {
            // With no extra, the default of 0 marks a new item.
            feedItemId = intent.getLongExtra("feed_item_id", 0)
        }
        if (feedItemId > 0) {
            lifecycleScope.launch(Dispatchers.IO) {
                // If the row is missing, a fresh item takes its place, so loadedItem is non-null
                // and is handed to a main-thread closure that fills the form.
                item = feedItemDao.loadFeedItem(feedItemId) ?: newItem()
                val loadedItem = item
                if (loadedItem != null) {
                    withContext(
                        Dispatchers.Main,
                        AbstractEditFeetItemActivityOnCreateClosure4x1x1(this@AbstractEditFeetItemActivity, loadedItem)
                    )
                }
            }
        } else {
            item = newItem()
        }


        // Start load of external stuff if applicable
        val sharedText = (intent.dataString ?: intent.getStringExtra(Intent.EXTRA_TEXT) ?: intent.getStringExtra(
            Intent.EXTRA_PROCESS_TEXT
        ) ?: "").trim()
        // A null link becomes "", so feedItemUrl is non-null here, which the !! on the next use
        // relies on.
        feedItemUrl =
            sharedText.run {
                naiveFindUrlLink()
            } ?: ""
        textUrl.setText(feedItemUrl)

        feedItemTitle = sharedText.replace(feedItemUrl!!,"")
        // An explicit "title" extra replaces the title derived from the shared text.
        if (intent.getStringExtra("title") != null){
            feedItemTitle = intent.getStringExtra("title")!!
        }
        val cTitle = intent.getStringExtra("customtitle") ?: ""
        // A non-blank "customtitle" is shown as is and skips the truncation below.
        if (intent.hasExtra("customtitle") && !cTitle.isBlank()){
            textTitle.setText(cTitle)
        }
        else{
            // Long text goes whole into the memo while the title keeps its first 25 characters;
            // for example, 40 characters of text give a 40-character memo and a 25-character
            // title.
            if (feedItemTitle.length > 30) {
                textMemo.setText(feedItemTitle)
                feedItemTitle = feedItemTitle.substring(0, 25)
            }
            textTitle.setText(feedItemTitle)
        }

        stackLabelViewTag = findViewById<StackLabel>(R.id.stackLabelView_tag)
        stackLabelViewTag.setOnLabelClickListener { index, v, text ->
            stackLabelViewTag.remove(index)
            currentItemTags.remove(text)
        }
        stackLabelViewTags = findViewById<StackLabel>(R.id.stackLabelView_all_tag)
        stackLabelViewTags.setOnLabelClickListener { index, v, text ->
            if (!stackLabelViewTag.labels.contains(text)) {
                stackLabelViewTag.labels.add(text)
                stackLabelViewTag.reloadViews()
                currentItemTags.add(text)
            }
        }
        textView_newTag = findViewById(R.id.textView_newTag)
        buttom_newTag = findViewById(R.id.button_add_tag)
        buttom_newTag.setOnClickListener {
            if (textView_newTag.text?.isNotEmpty() == true){
                val newTag = textView_newTag.text.toString().trim()
                if (!stackLabelViewTag.isHave(newTag)) {
                    stackLabelViewTag.addLabel(newTag)
                    currentItemTags.add(newTag)
                    // The tag is stored in history so that initItemTagsUI lists it among all tags
                    // next time.
                    settingsViewModel.addHistoryItemTag(newTag)
                }
            }
        }

        // Only for new items. With no title and no URL, clipboard text fills the memo and any link
        // found in it; with a URL, the page title is fetched; a title that is already set is
        // passed to updateTitle.
        if (feedItemId == 0L){  // add new item
            if (textTitle.text.isNullOrEmpty()) {
                if (feedItemUrl.isNullOrEmpty()) {
                    copyFromClipboard(this) {
                        textMemo.setText(it)
                        val link = it.naiveFindUrlLink()
                        if (link != null){
                            feedItemUrl = link
                            textUrl.setText(feedItemUrl)
                            // Once the link has been moved into the URL field, the memo keeps only
                            // the rest of the clipboard text.
                            textMemo.setText(it.replace(feedItemUrl!!,""))
                        }
                    }
                } else {
                    loadUrlTitle(feedItemUrl!!)
                }
            } else {
                updateTitle(textTitle.text.toString())
            }
        }

        // The DAO query runs on IO; initFeatureAdapter posts the results to the main thread
        // itself.
        lifecycleScope.launch(Dispatchers.IO) {
            initFeatureAdapter(globalViewModel.feedItemFeatureList())
        }


        initItemTagsUI()
    }

    /**
     * These patterns match within a single line, because "." stops at newlines, and the greedy
     * group runs to the last closing match on that line.
     */
    val titlePattern: Pattern = Pattern.compile("<title>(.*)</title>")
    val ogTitlePattern =
        Pattern.compile("<meta property=\"og:title\" content=\"(.*)\"")
    val ogImagePatten =
        Pattern.compile("<meta property=\"og:image\" content=\"(.*)\"")

    lateinit var featureSpinner: Spinner
    private lateinit var featureAdd : ImageView
    /**
     * A linear scan in which the last matching id wins; a feature of 0 or less, or one not found,
     * selects index 0, which is "no feature".
     */
    internal fun selectFeature(feature: Long){
        var index: Int = 0
        if (feature>0) {
            for (i in 0 until featureAdapter.count) {
                val tmpItem = featureAdapter.getItem(i)
                if (tmpItem != null && tmpItem.id == feature) {
                    index = i
                }
            }
        }
        featureSpinner.setSelection(index)
        Timber.d("spinner selected index:"+index+",featureId:"+feature+",current Item feature:"+item?.feature.toString())
    }

    internal fun updateTitle(title: String) {
        // The title is shown at once, before the background closure runs.
        textTitle.setText(title)
        lifecycleScope.launch(
            Dispatchers.IO,
            block = AbstractEditFeetItemActivityUpdateTitleClosure(title, this@AbstractEditFeetItemActivity)
        )
    }

    /**
     * Copies the form into item. For a new item with a URL, fullTextSync is set: for a feedId
     * other than -6, the snippet becomes a loading placeholder and the memo moves to description;
     * for feedId -6, the memo stays the snippet and description gets the placeholder. A new item
     * with no URL and feedId -6 copies the snippet into description.
     */
    fun updateSaveBefore():Boolean{
        val url = textUrl.text?.toString()
        if (item != null) {
            item!!.title = textTitle.text?.toString() ?: ""
            item!!.plainTitle = textTitle.text?.toString() ?: ""
            item!!.link = url
            item!!.itemTags = currentItemTags.joinToString(",")
            item!!.plainSnippet = textMemo.text?.toString() ?: ""
            if ( feedItemId == 0L ) {   // add new item
                if (!url.isNullOrEmpty()) {
                    item!!.fullTextSync = true
                    if (item!!.feedId == null || item!!.feedId != -6L){
                        item!!.plainSnippet = getString(com.nononsenseapps.feeder.core.R.string.full_page_loading)
                        item!!.description = textMemo.text?.toString() ?: ""
                    } else {
                        item!!.description = getString(com.nononsenseapps.feeder.core.R.string.full_page_loading)
                    }

                } else if (item!!.feedId != null && item!!.feedId == -6L){
                    item!!.description = item!!.plainSnippet
                }

            }
        }
        // No path returns false, so the caller always goes on to save.
        return true
    }


}
