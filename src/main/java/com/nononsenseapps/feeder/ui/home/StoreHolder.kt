/*
 * Row holder that adds nothing to AbstractFavoriteHolder beyond its fixed id -5L.
 */
package com.nononsenseapps.feeder.ui.home

import android.view.View

internal class StoreHolder(
    onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : AbstractFavoriteHolder(-5L, onNavigationItemClickListener, v)
