/*
 * Supplies the mobile navigation for AbstractFeedHotEditFragment: navigateToFeedFragment follows
 * the nav-graph action from this screen to the feed screen.
 */
package com.nononsenseapps.feeder.mobile.ui.feed

import androidx.navigation.fragment.findNavController
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.ui.feed.AbstractFeedHotEditFragment

class FeedHotEditFragment : AbstractFeedHotEditFragment() {
    override fun navigateToFeedFragment() {
        findNavController().navigate(R.id.action_feedHotEditFragment_to_feedFragment)
    }
}
