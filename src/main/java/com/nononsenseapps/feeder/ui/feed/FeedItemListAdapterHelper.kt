/*
 * Picks a row layout for each feed preview item, builds the matching view holder and fills it with
 * byline, date, length tag and images. A RecyclerView adapter calls into it in the usual order:
 * getItemViewType returns a FeedViewListType ordinal, onCreateViewHolder turns that ordinal into a
 * holder class and layout, and onBindViewHolder dispatches on the holder's class. Every binding
 * path ends in onBindViewHolder_Mini or onBindViewHolder_MultImage. Each one resets the holder,
 * stores the item on it and runs onBindViewHolder_Base. The multi-image path also reads the item's
 * full content through the DAO on the IO dispatcher and hands the image links to the view on Main.
 */
package com.nononsenseapps.feeder.ui.feed

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.elevation.ElevationOverlayProvider
import com.nononsenseapps.feeder.db.room.FeedItemDao
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.reader.sample.unicodeWrap
import com.nononsenseapps.feeder.util.DateUtils
import com.nononsenseapps.feeder.util.FeedViewListType
import com.nononsenseapps.feeder.util.naiveFindImageLinkList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The adapter is used only for its itemCount, in position mirroring and in the row counter label.
 * actionCallback decides whether the byline is shown and supplies the coroutine scope for content
 * loading.
 */
class FeedItemListAdapterHelper(
    val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    private val context: Context,
    private val itemDao: FeedItemDao,
    val noContextMenu: Boolean = false,
    private val actionCallback: ActionCallback
) {

    /**
     * Only getItemPosition reads this flag, so callers must map positions through that method
     * themselves.
     */
    var reverseListOrder = false
    /**
     * Read only in onCreateViewHolder, so holders created before a change keep their old shadow
     * setting.
     */
    var shadowAble = false
    /**
     * The layout used for every row, except in PICTURE mode, where getItemViewType picks a layout
     * per item.
     */
    var feedViewListType = FeedViewListType.NORMAL
    /**
     * Consulted only for PICTURE-mode items without an image: a non-blank snippet gives EXPANDABLE
     * while this is true, and MINI otherwise.
     */
    var expandable = true//决定列表项是否可以扩展一定条件（有内容）

    val overlayProvider = ElevationOverlayProvider(context)
    private val linkColor: Int
    private val windowBackgroundColor: Int
    private val titleTextColor: Int

    /**
     * The three colours are resolved once per helper. API 23 and later use the overload that takes
     * a theme, passed as null; older versions use the single-argument call.
     */
    init {
        linkColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(
                R.color.accent,
                null
            )
        } else {
            context.resources.getColor(R.color.accent)
        }
        windowBackgroundColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(
                R.color.window_background,
                null
            )
        } else {
            context.resources.getColor(R.color.window_background)
        }
        titleTextColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(
                R.color.title_text_color,
                null
            )
        } else {
            context.resources.getColor(R.color.title_text_color)
        }

    }

    /**
     * Mirrors the index when the order is reversed. With itemCount 10, position 0 maps to 9 and
     * position 9 maps to 0.
     */
    fun getItemPosition(position: Int): Int {
        return if (reverseListOrder) adapter.itemCount - position - 1 else position
    }

    /**
     * The rules below apply only in PICTURE mode with a non-null item, and the first match wins.
     * Without an image the choice is EXPANDABLE or MINI. With an image, more than 2 images and a
     * title under 50 characters give MULTI_IMAGE. Any other imaged item is varied by its id.
     */
    fun getItemViewType(item: PreviewItem?, position: Int): Int {
        if (feedViewListType == FeedViewListType.PICTURE && item != null) {
            if (item.imageUrl.isNullOrBlank()) {
                return if (!item.plainSnippet.isBlank() && expandable) {
                    FeedViewListType.EXPANDABLE.ordinal
                } else {
                    FeedViewListType.MINI.ordinal
                }
            } else {
                if (item.image_count > 2 && item.plainTitle.length < 50) {
                    return FeedViewListType.MULTI_IMAGE.ordinal
                }
                // The check for 3 comes before the check for 4, so id 12 gets NORMAL. Id 8 reaches
                // the next check and gets CARD when wordCount is over 100, otherwise
                // PICTURE_UNDER. Id 7 falls through.
                if (item.id % 3 == 0L) {
                    return FeedViewListType.NORMAL.ordinal
                }
                if (item.id % 4 == 0L) {
                    return if (item.wordCount > 100) {
                        FeedViewListType.CARD.ordinal
                    } else {
                        FeedViewListType.PICTURE_UNDER.ordinal
                    }
                }
            }
        }
        // Fall-through cases get the list type itself, which in PICTURE mode means the big picture
        // layout.
        return feedViewListType.ordinal
    }

    /**
     * Kotlin's when takes the first matching is-branch, so a holder that is also a subtype of a
     * class listed above it goes to the earlier branch. Holders of any other class are left
     * unbound.
     */
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: PreviewItem?) {
        when (holder) {
            is FeedItemHolder -> onBindViewHolder_Numal(holder, position, item)
            is FeedItemHolder_Big -> onBindViewHolder_Big(holder, position, item)
            is FeedItemHolder_Expandable -> onBindViewHolder_Expandable(holder, position, item)
            is FeedItemHolder_Mini -> onBindViewHolder_Mini(holder, position, item)
            is FeedItemHolder_MultiImage -> onBindViewHolder_MultImage(holder, position, item)
            is FeedItemHolder_Card -> onBindViewHolder_Card(holder, position, item)
            else -> {}
        }
    }

    /**
     * Relies on holder.rssItem already being set, because it is read with !!; both callers assign
     * it before calling. The length tag depends on wordCount: over 1000 gives " ... ", over 300
     * gives " .. ", 0 with a non-empty link gives " link ", and an empty link gives " memo ".
     */
    fun onBindViewHolder_Base(
        holder: AbstractFeedItemHolder,
        item: PreviewItem,
        position: Int,
        count: Int
    ) {
        //Display stream name or author
        holder.authorTextView.visibility = View.INVISIBLE
        // The byline is the feed title. Only when the item has no snippet is it extended with the
        // enclosure filename, or failing that the domain.
        if (actionCallback.authorVisible()) {
            val builder = SpannableStringBuilder(
                context.unicodeWrap(
                    item.feedDisplayTitle
                )
            )
            if (holder.rssItem!!.plainSnippet.isEmpty()) {
                // No snippet, show byline if available
                if (holder.rssItem!!.enclosureLink != null && holder.rssItem!!.enclosureFilename != null) {
                    // Add to the title
                    builder.append(
                        context.unicodeWrap(
                            " — ${holder.rssItem!!.enclosureFilename}"
                        )
                    )
                } else if (holder.rssItem?.domain != null) {
                    builder.append(
                        context.unicodeWrap(
                            " — ${holder.rssItem!!.domain}"
                        )
                    )
                }
                // Colours only the appended part, and only if something was appended. For the
                // title "News" (length 4) the span starts at 4 + 3 = 7 and runs to the end.
                if (builder.length > item.feedDisplayTitle.length) {
                    builder.setSpan(
                        ForegroundColorSpan(linkColor),
                        item.feedDisplayTitle.length + " — ".length,
                        builder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            holder.authorTextView.visibility = View.VISIBLE
            holder.authorTextView.text = builder
            holder.loadFeedThumb(context)
        } else {
            // Without bylines, every tenth row shows a counter. With 50 items, position 9 shows "
            // 50-10 ". Other rows keep the view INVISIBLE, so it still takes up space.
            if ((position + 1) % 10 == 0) {
                holder.authorTextView.visibility = View.VISIBLE
                holder.authorTextView.text = " $count-${position + 1} "
            }
        }

        //Display date
        val pubDate = item.pubDate
        // A missing publication date removes the date view from the layout (GONE) instead of
        // leaving it blank.
        if (pubDate == null) {
            holder.dateTextView.visibility = View.GONE
        } else {
            holder.dateTextView.visibility = View.VISIBLE
            holder.dateTextView.text = DateUtils.timeAlong(pubDate.toDate())
        }

        // Metadata - stare, time to read etc
        holder.tags.text = if (item.wordCount > 1000) {
            " ... "
        } else if (item.wordCount > 300) {
            " .. "
        } else if (item.wordCount == 0 && !item.link.isNullOrEmpty()) {
            " link "
        } else if (item.link?.isEmpty() == true) {
            " memo "
        } else {
            " "
        }

        // Called last, after author, date and tag views have been set.
        holder.fillTitle()
    }

    /**
     * This method, and the Card, Expandable and Numal variants below, bind exactly as the Mini
     * path does.
     */
    fun onBindViewHolder_Big(holder: FeedItemHolder_Big, position: Int, item: PreviewItem?) {
        onBindViewHolder_Mini(holder, position, item)
    }

    fun onBindViewHolder_Card(holder: FeedItemHolder_Card, position: Int, item: PreviewItem?) {
        onBindViewHolder_Mini(holder, position, item)
    }

    fun onBindViewHolder_Expandable(
        holder: FeedItemHolder_Expandable,
        position: Int,
        item: PreviewItem?
    ) {
        onBindViewHolder_Mini(holder, position, item)
    }

    /**
     * Resetting first matters because RecyclerView reuses holders. Visibility left over from a
     * previous item would otherwise carry into this one.
     */
    fun onBindViewHolder_Mini(holder: FeedItemHolder_Mini, position: Int, item: PreviewItem?) {
        // ** 将打乱的ViewHolder恢复原状，包括常’visibility‘重置 **
        holder.resetView()
        // A null item leaves the holder in its reset state and unbound.
        if (item == null) return
        // Set some stuff as soon as possible :)
        holder.rssItem = item
        // The full item count is passed for the counter label in the base binding.
        onBindViewHolder_Base(holder, item, position, adapter.itemCount)
        // Options for display
        if (!item.imageUrl.isNullOrEmpty() ||
            !item.enclosureLink.isNullOrEmpty()
        ) {
            // The holder is added as its own pre-draw listener only when there is an image URL or
            // an enclosure link to show.
            holder.imageView.visibility = View.VISIBLE
            holder.itemView.viewTreeObserver.addOnPreDrawListener(holder)
        } else {
            holder.imageView.visibility = View.GONE
        }
    }

    /**
     * The text parts are bound at once. Images arrive later, from a coroutine, because they need
     * the item's full content.
     */
    fun onBindViewHolder_MultImage(
        holder: FeedItemHolder_MultiImage,
        position: Int,
        item: PreviewItem?
    ) {
        // ** 将打乱的ViewHolder恢复原状，包括常’visibility‘重置 **
        holder.resetView()

        if (item == null) return
        // Set some stuff as soon as possible :)
        holder.rssItem = item
        onBindViewHolder_Base(holder, item, position, adapter.itemCount)


        actionCallback.coroutineScope().launch(Dispatchers.IO) {
            // Set up images
            itemDao.loadFeedItemContent(itemId = item.id)?.run {
                val images = naiveFindImageLinkList(this)
                // Views are touched only after switching back to the Main dispatcher.
                actionCallback.coroutineScope().launch(Dispatchers.Main) {
                    // the holder may show another item by now
                    if (holder.rssItem?.id != item.id) return@launch
                    // Caps the visible count at 5 or 3 when there are more than 5 or more than 3
                    // links. For example, 7 links give 5, 4 give 3 and 2 give 2. A null list skips
                    // the cap but is still passed to setImagesData.
                    if (images != null) {
                        if (images.size > 5) holder.imageView.setMaxSize(5)
                        else if (images.size > 3) holder.imageView.setMaxSize(3)
                        else holder.imageView.setMaxSize(images.size)
                    }
                    holder.imageView.setImagesData(images)
                }
            }


        }

        // Registered on every bind, whether or not the coroutine has delivered images yet.
        holder.itemView.viewTreeObserver.addOnPreDrawListener(holder)
    }

    fun onBindViewHolder_Numal(holder: FeedItemHolder, position: Int, item: PreviewItem?) {
        onBindViewHolder_Mini(holder, position, item)
    }

    /* 根据viewType 返回ViewHolder */
    @SuppressLint("RestrictedApi")
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // PICTURE and PICTURE_UNDER share FeedItemHolder_Big with different layouts. Unknown
        // ordinals fall back to the normal layout. Layouts are inflated with attachToRoot false
        // because RecyclerView attaches the rows itself.
        var viewHolder: RecyclerView.ViewHolder?
        when (viewType) {
            FeedViewListType.NORMAL.ordinal -> {
                viewHolder = FeedItemHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_story_item_normal, parent, false
                    ), actionCallback, noContextMenu
                )
            }
            FeedViewListType.MINI.ordinal -> {
                viewHolder = FeedItemHolder_Mini(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_story_item_mini, parent, false
                    ), actionCallback, noContextMenu
                )
            }
            FeedViewListType.PICTURE.ordinal -> {
                viewHolder = FeedItemHolder_Big(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_story_item_big, parent, false
                    ), actionCallback, noContextMenu
                )
            }
            FeedViewListType.PICTURE_UNDER.ordinal -> {
                viewHolder = FeedItemHolder_Big(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_story_item_big_under, parent, false
                    ), actionCallback, noContextMenu
                )
            }
            FeedViewListType.EXPANDABLE.ordinal -> {
                viewHolder = FeedItemHolder_Expandable(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_story_item_expandable, parent, false
                    ), actionCallback, noContextMenu
                )
            }
            FeedViewListType.MULTI_IMAGE.ordinal -> {
                viewHolder = FeedItemHolder_MultiImage(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_story_item_3_image, parent, false
                    ), actionCallback, noContextMenu
                )
            }
            FeedViewListType.CARD.ordinal -> {
                viewHolder = FeedItemHolder_Card(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_story_item_card, parent, false
                    ), actionCallback, noContextMenu
                )
            }
            else -> {
                viewHolder = FeedItemHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.list_story_item_normal, parent, false
                    ), actionCallback, noContextMenu
                )
            }
        }
        // Applied once, when the holder is created, using the colours resolved in init, a 3f
        // elevation and square corners.
        if (shadowAble) {
            applyMaterialShadow(
                itemView = viewHolder.itemView,
                context = context,
                cardBackgroundColor = ColorStateList.valueOf(Color.WHITE),
                cardBackgroundColorValue = windowBackgroundColor,
                contentPadding = 0f,
                rippleColor = titleTextColor,
                cardElevation = 3f,
                cardCornerRadius = 0f,
                cardUseCompatPadding = true
            )
        }
        return viewHolder
    }

}
