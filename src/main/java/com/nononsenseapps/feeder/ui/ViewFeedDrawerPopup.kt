/*
 * Shows a parsed feed in a bottom popup with its title, a list of its items and an add button, and
 * asks the host for install and already-exists checks through FeedDrawerPopupActionCallBack.
 * onCreate looks up the views and attaches the lazily built adapter. It then fills the adapter
 * from feed.items and decides whether the add button shows. The adapter renders each row from one
 * Item: relative date, author, a styled title-and-summary headline and an optional image.
 */
package com.nononsenseapps.feeder.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.nononsenseapps.feeder.imageloader.displayImage
import com.nononsenseapps.feeder.util.DateUtils
import com.nononsenseapps.jsonfeed.Feed
import com.nononsenseapps.jsonfeed.Item
import java.net.URL
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class ViewFeedDrawerPopup(context: Context, var feed: Feed, val actionCallBack: FeedDrawerPopupActionCallBack): BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_view_feed_drawer
    }
    lateinit var feedTextView:TextView
    lateinit var addButton:View
    lateinit var itemListView:ListView
    /**
     * Built on first use in onCreate. The base ArrayAdapter writes the item's default text into
     * story_snippet, and getView then overwrites it.
     */
    private val feedItemAdapter by lazy {
        object:ArrayAdapter<Item>(context,R.layout.list_story_item_normal,R.id.story_snippet){
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
                val rowView = super.getView(position, convertView, parent)
                val item = getItem(position)
               val imageView = rowView!!.findViewById<ImageView>(R.id.story_image)
                // Rows are recycled, so the image is hidden first and shown again only for items
                // with a non-empty image.
                imageView.visibility = View.GONE
                item?.let {
                    // If date_published cannot be parsed, the row uses the current UTC time
                    // instead.
                    val date = try {
                        DateTime.parse(item.date_published)
                    } catch (t: Throwable) {
                        DateTime.now(DateTimeZone.UTC)
                    }?.toDate()
                    rowView.findViewById<TextView>(R.id.story_date).text = DateUtils.timeAlong(date!!)
                    rowView.findViewById<TextView>(R.id.story_author).text = item.author?.name
                    var mTitle = item.title ?: ""
                    val mSnippet = item.summary
                    // With title "A" and summary "B", the text is "A \n.\t\tB…". The title style
                    // covers index 0 to 1, and the body style covers 1 to the end, so the trailing
                    // space takes the body style.
                    val text = if (mSnippet?.isNotEmpty() == true) {
                        "$mTitle " + "\n.\t\t" + item.summary + '\u2026'
                    } else {
                        mTitle
                    }
                    val spannable = SpannableString(text)

                    spannable.setSpan(TextAppearanceSpan(parent.context,
                            R.style.TextAppearance_ListItem_Body),
                            mTitle.length, text.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    spannable.setSpan(TextAppearanceSpan(parent.context,
                            R.style.TextAppearance_ListItem_Title),
                            0, mTitle.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val headline = rowView.findViewById<TextView>(R.id.story_snippet)
                    headline.text = spannable
                    val image = item.image
                    if(image != null && image.length > 0){
                        imageView.visibility = View.VISIBLE
                        displayImage(context,image,imageView)
                    }
                }
                return rowView
            }
        }
    }
    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.imageButton_close).setOnClickListener {
            dismiss()
        }
        feedTextView = findViewById<TextView>(R.id.textView_feedName)
        addButton = findViewById<View>(R.id.button_add_feed)
        addButton.setOnClickListener {
        // Converts the shown feed into the database Feed entity, passing 0 and then the title, or
        // an empty string, twice. It then hands the entity to the host and closes the popup.
        val newFeed =  com.nononsenseapps.feeder.db.entity.Feed(0,feed.title?:"",
                feed.title?:"",
                URL(feed.feed_url))
            actionCallBack.installFeed(newFeed)
            dismiss()
        }
        itemListView = findViewById<ListView>(R.id.feed_item_recyclerView)
        itemListView.adapter = feedItemAdapter
        feedTextView.text = feed.title
        feed.items?.let {
            feedItemAdapter.addAll(it)
        }
        // Hidden by default; it appears only when the feed has a URL that the callback reports as
        // not yet installed.
        addButton.visibility = View.GONE
        feed.feed_url?.let {
            addButton.visibility = if(actionCallBack.isExitsFeed(it)) View.GONE else View.VISIBLE
        }

    }
}
