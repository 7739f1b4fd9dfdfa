/*
 * Row holder that adds nothing to AbstractFavoriteHolder beyond its fixed id -2L.
 */
package com.nononsenseapps.feeder.ui.home

import android.view.View

internal class RuleHolder(
    onNavigationItemClickListener: OnNavigationItemClickListener,
    v: View
) : AbstractFavoriteHolder(-2L, onNavigationItemClickListener, v)
