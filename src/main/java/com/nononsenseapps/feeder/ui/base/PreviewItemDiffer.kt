/*
 * DiffUtil callback for PreviewItem lists: items match by id, and their contents count as equal
 * when the unread flag matches and the feed title, domain, snippet and title match ignoring case.
 */
package com.nononsenseapps.feeder.ui.base

import androidx.recyclerview.widget.DiffUtil
import com.nononsenseapps.feeder.db.view.PreviewItem

object PreviewItemDiffer : DiffUtil.ItemCallback<PreviewItem>() {
    override fun areItemsTheSame(oldItem: PreviewItem, newItem: PreviewItem): Boolean =
            oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: PreviewItem, newItem: PreviewItem): Boolean =
            oldItem.unread == newItem.unread &&
                oldItem.feedDisplayTitle.equals(newItem.feedDisplayTitle,
                        ignoreCase = true) &&
                ((oldItem.domain == null && newItem.domain == null) ||
                    ((oldItem.domain != null && newItem.domain != null) &&
                        oldItem.domain.equals(newItem.domain,
                            ignoreCase = true))) &&
                oldItem.plainSnippet.equals(newItem.plainSnippet, ignoreCase = true) &&
                oldItem.plainTitle.equals(newItem.plainTitle, ignoreCase = true)

}
