/*
 * A list row holder fixed to the ID_ALL_FEEDS id; it adds no behaviour of its own to
 * AbstractFavoriteHolder.
 */
package com.nononsenseapps.feeder.ui.home

import android.view.View
import com.nononsenseapps.feeder.model.ID_ALL_FEEDS

internal class AllHolder(
    onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : AbstractFavoriteHolder(ID_ALL_FEEDS, onNavigationItemClickListener, v)
