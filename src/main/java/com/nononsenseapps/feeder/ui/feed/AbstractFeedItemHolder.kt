/*
 * Base for list rows that show one PreviewItem held in rssItem. The init block calls initView,
 * initListener and initContextMenu in that order, and the listener setup reads the views found by
 * initView. Because these calls run inside the base constructor, a subclass override runs before
 * that subclass's own property initializers. A tap notifies the ActionCallback and then opens the
 * reader. The context menu shows entries according to the item's feature, image and enclosure
 * download state, and each choice is forwarded to the ActionCallback. Images are loaded in the
 * loadImage hook, which onPreDraw runs once per registration.
 */
package com.nononsenseapps.feeder.ui.feed

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_NO_SET
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_PAUSE
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_PENDING
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_PROCESSED
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_PROCESSING
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.glide.GlideImageLoader
import com.nononsenseapps.feeder.ui.R

/** A list row of an item; noContextMenu makes it a plain row without the item context menu. */
abstract class AbstractFeedItemHolder(
    val view: View,
    val actionCallback: ActionCallback,
    private val noContextMenu: Boolean
) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnCreateContextMenuListener,
    MenuItem.OnMenuItemClickListener, ViewTreeObserver.OnPreDrawListener {

    /**
     * The item bound to this row; while it is null, clicks, menus and title filling do nothing.
     */
    var rssItem: PreviewItem? = null
    lateinit var titleTextView: TextView
    lateinit var authorTextView: TextView
    lateinit var dateTextView: TextView
    lateinit var tags: TextView

    init {
        initView()
        initListener()
        initContextMenu()
    }

    open fun initView() {
        titleTextView = view.findViewById(R.id.story_snippet)
        authorTextView = view.findViewById(R.id.story_author)
        dateTextView = view.findViewById(R.id.story_date)
        tags = view.findViewById(R.id.story_tags)
    }

    open fun initListener() {
        view.setOnClickListener(this)
        // Reads rssItem at click time, so the listener follows whatever item is bound later.
        authorTextView.setOnClickListener { rssItem?.let { actionCallback.onAuthorItemClick(it) } }
    }

    open fun initContextMenu() {
        // Without this listener no context menu is built for the row.
        if (!noContextMenu) view.setOnCreateContextMenuListener(this)
    }

    open fun fillTitle(isRead: Boolean = false) {
        val item = rssItem ?: return
        val title = SpannableString(item.plainTitle)
        // The read style is used when the item is not unread or when isRead forces it; for
        // example, fillTitle(true) on an unread item still shows it as read.
        val style = if (item.unread && !isRead) R.style.TextAppearance_ListItem_Title else R.style.TextAppearance_ListItem_Title_Read
        title.setSpan(TextAppearanceSpan(view.context, style), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleTextView.text = title
    }

    open fun resetView() {
        // Clears the texts and the feed thumbnail, so a reused row shows nothing of its previous
        // item.
        titleTextView.text = null
        authorTextView.text = null
        authorTextView.setCompoundDrawables(null, null, null, null)
        dateTextView.text = null
        tags.text = null
    }

    /**
     * Hook that does no work here; onPreDraw calls it.
     */
    open fun loadImage() {}

    fun loadImage(ctx: Context, iv: ImageView, url: String, isEnclosure: Boolean) {
        // Crops the image to fill the view and shows the placeholder if loading fails.
        GlideImageLoader.glide(ctx, url, false).centerCrop().error(R.drawable.placeholder_image_list_day_64dp).into(iv)
    }

    fun loadFeedThumb(ctx: Context) {
        val thumb = rssItem?.feedThumb ?: return
        // The thumbnail is a square one text line high, so it sits beside the author name.
        val size = authorTextView.lineHeight
        GlideImageLoader.glide(ctx, thumb, false).override(size, size).into(object : CustomTarget<Drawable>(size, size) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // Bounds must be set because setCompoundDrawables draws with the drawable's own
                // bounds.
                resource.setBounds(0, 0, size, size)
                authorTextView.setCompoundDrawables(resource, null, null, null)
            }

            // The drawable is left in place when the load is cleared; resetView removes it.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun onPreDraw(): Boolean {
        // Removing itself makes each registration load images only once, and returning true lets
        // this frame draw.
        itemView.viewTreeObserver.removeOnPreDrawListener(this)
        loadImage()
        return true
    }

    override fun onClick(view: View) {
        val item = rssItem ?: return
        actionCallback.onItemClick(item)
        // A tap on a bound row opens the reader after the callback is told.
        openItemToView("0", view.context)
    }

    /** openType: "0" reader, "1" in-app web view, "2" browser. */
    fun openItemToView(openType: String, ctx: Context) {
        val item = rssItem ?: return
        // Any other openType value opens the reader, and option 2 does nothing when the item has
        // no link.
        when (openType) {
            "1" -> actionCallback.navToReaderWebViewFragment(item.link, item.enclosureLink)
            "2" -> item.link?.let { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            else -> actionCallback.navToReaderFragment()
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        val item = rssItem ?: return
        MenuInflater(v.context).inflate(R.menu.contextmenu_feed_item, menu)
        menu.setHeaderTitle(item.plainTitle)
        val hasEnclosure = !item.enclosureLink.isNullOrEmpty()
        // The download state is asked for only when the item has an enclosure.
        val state = if (hasEnclosure) actionCallback.preLoadState(item) else PROCESS_STATE_NO_SET
        menu.findItem(R.id.action_remove_feature).isVisible = item.feature != null
        menu.findItem(R.id.action_show_feature).isVisible = item.feature != null
        menu.findItem(R.id.action_ad_rule_image).isVisible = !item.imageUrl.isNullOrEmpty()
        menu.findItem(R.id.feed_enclosure).isVisible = hasEnclosure
        menu.findItem(R.id.action_pre_download_enclosure).isVisible = state <= PROCESS_STATE_NO_SET
        menu.findItem(R.id.action_pause_pre_download_enclosure).isVisible = state == PROCESS_STATE_PENDING || state == PROCESS_STATE_PROCESSING
        menu.findItem(R.id.action_resume_pre_download_enclosure).isVisible = state == PROCESS_STATE_PAUSE
        menu.findItem(R.id.action_cancel_pre_download_enclosure).isVisible = state in PROCESS_STATE_PENDING..PROCESS_STATE_PAUSE && state != PROCESS_STATE_PROCESSED
        menu.findItem(R.id.action_del_pre_download_enclosure).isVisible = state == PROCESS_STATE_PROCESSED
        // Every item, and the items of their submenus one level deep, get this holder as listener,
        // so choices are handled here before any other context-menu handling.
        for (i in 0 until menu.size()) {
            menu.getItem(i).setOnMenuItemClickListener(this)
            menu.getItem(i).subMenu?.let { sub -> for (j in 0 until sub.size()) sub.getItem(j).setOnMenuItemClickListener(this) }
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val item = rssItem ?: return false
        // Unknown ids return false so other handlers can take them; known ones return true.
        when (menuItem.itemId) {
            R.id.action_open_in_webview -> openItemToView("1", view.context)
            R.id.action_open_in_browser -> openItemToView("2", view.context)
            R.id.action_mark_above_read -> actionCallback.markAboveAllRead(item)
            R.id.action_mark_read_current_list -> actionCallback.makeAllRead()
            R.id.action_mark_as_favorite -> actionCallback.markAsFavorite(item)
            R.id.action_read_history -> actionCallback.markAsReadHistory(item)
            R.id.action_feature -> actionCallback.markItemFeature(item)
            R.id.action_remove_feature -> actionCallback.removeItemFeature(item)
            R.id.action_show_feature -> actionCallback.showCurrentFeature(item)
            R.id.action_tag -> actionCallback.onItemTagsEdit(item)
            R.id.action_move_to_store -> actionCallback.moveItemToFeed(item, -5L)
            R.id.action_delete -> actionCallback.onItemDelete(item)
            // Attention levels 0 to 4 are passed on as given.
            R.id.action_attention_love_0 -> actionCallback.markItemAttentionLevel(item, 0)
            R.id.action_attention_love_1 -> actionCallback.markItemAttentionLevel(item, 1)
            R.id.action_attention_love_2 -> actionCallback.markItemAttentionLevel(item, 2)
            R.id.action_attention_love_3 -> actionCallback.markItemAttentionLevel(item, 3)
            R.id.action_attention_love_4 -> actionCallback.markItemAttentionLevel(item, 4)
            // The three rule entries differ only in their flags: a title rule with no dialog, an
            // image rule with isImage set, and a rule set up through a dialog.
            R.id.action_ad_rule_title -> actionCallback.markAddFeedRule(item, true, false, false)
            R.id.action_ad_rule_image -> actionCallback.markAddFeedRule(item, true, true, false)
            R.id.action_add_rule -> actionCallback.markAddFeedRule(item, true, false, true)
            R.id.action_qr_code -> actionCallback.generateQRCode(item)
            R.id.action_enclosure_qr_code -> actionCallback.generateEnclosureQRCode(item)
            R.id.action_open_enclosure -> actionCallback.onEnclosureLinkClick(item)
            R.id.action_pre_download_enclosure -> actionCallback.downLoadEnclosure(item)
            R.id.action_pause_pre_download_enclosure -> actionCallback.pauseDownLoadEnclosure(item)
            R.id.action_resume_pre_download_enclosure -> actionCallback.resumeDownLoadEnclosure(item)
            R.id.action_cancel_pre_download_enclosure -> actionCallback.cancelDownLoadEnclosure(item)
            R.id.action_del_pre_download_enclosure -> actionCallback.delDownLoadEnclosure(item)
            R.id.action_tts -> actionCallback.speakFromCurrent(item)
            else -> return false
        }
        return true
    }
}
