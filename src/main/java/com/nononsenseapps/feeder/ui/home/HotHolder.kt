package com.nononsenseapps.feeder.ui.home

import android.view.View

internal class HotHolder(
    onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : AbstractFavoriteHolder(-3L, onNavigationItemClickListener, v)
