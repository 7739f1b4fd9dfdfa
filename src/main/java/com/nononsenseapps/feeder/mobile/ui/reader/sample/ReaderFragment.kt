/*
 * Phone and tablet reader screen that puts the article view inside a SmartSwipe wrapper and turns
 * vertical swipes into navigation. An upward-direction swipe opens the item's link in the web view
 * screen. A bottom swipe leaves the reader, but only on phones and only when isSrollBottom() is
 * true. Each time the fragment starts, it reconfigures the host activity's shared FAB to step
 * between items. Every move to another screen goes through a nav-graph action from this fragment,
 * with arguments passed in a Bundle.
 */
package com.nononsenseapps.feeder.mobile.ui.reader.sample

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.billy.android.swipe.SmartSwipe
import com.billy.android.swipe.SmartSwipeWrapper
import com.billy.android.swipe.SwipeConsumer
import com.billy.android.swipe.consumer.BezierBackConsumer
import com.billy.android.swipe.listener.SimpleSwipeListener
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.ui.AbstractFeedActivity
import com.nononsenseapps.feeder.ui.FabClickListener
import com.nononsenseapps.feeder.ui.reader.sample.AbstractReaderFragment
import com.nononsenseapps.feeder.util.TabletUtils
import kotlinx.coroutines.launch
import timber.log.Timber

class ReaderFragment : AbstractReaderFragment() {
    /**
     * This is a getter, so it is checked on every read and follows TabletUtils.isTablet for the
     * current activity. Tablets get fragment_reader_tablet and all other devices get
     * fragment_reader.
     */
    override val layoutId get() = if (TabletUtils.isTablet(activity)) {
        R.layout.fragment_reader_tablet
    } else {
        R.layout.fragment_reader
    }

    /**
     * Returns the wrapper rather than inView, so the caller must attach the returned view for
     * swipes to work. It also wires the feed-title click.
     */
    override fun buildSwipeView(inView: View): View {
        val wrapper: SmartSwipeWrapper = SmartSwipe.wrap(inView)

        val bezier: BezierBackConsumer?
        if (TabletUtils.isTablet(activity)) {
            bezier = wrapper.addConsumer<BezierBackConsumer>(BezierBackConsumer())
            bezier.enableDirection(SwipeConsumer.DIRECTION_TOP or SwipeConsumer.DIRECTION_BOTTOM)
            bezier.enableNestedFlyAllDirections(false)
            bezier.mOpenDistance = 230
            bezier.addListener(object : SimpleSwipeListener() {
                override fun onSwipeOpened(
                    wrapper: SmartSwipeWrapper?,
                    consumer: SwipeConsumer?,
                    direction: Int
                ) {
                    Timber.d("swipe direction:%d", direction)
                    when (direction) {
                        // Opens the current item's link. An item without a link leads to no
                        // navigation, as openInWebView shows.
                        SwipeConsumer.DIRECTION_TOP -> openInWebView()
                        else -> {}
                    }
                }
            })
        } else {
            bezier = wrapper.addConsumer<BezierBackConsumer>(BezierBackConsumer())
            bezier.enableDirection(SwipeConsumer.DIRECTION_TOP or SwipeConsumer.DIRECTION_BOTTOM)
            bezier.enableNestedFlyAllDirections(false)
            bezier.mOpenDistance = 230
            bezier.addListener(object : SimpleSwipeListener() {
                override fun onSwipeOpened(
                    wrapper: SmartSwipeWrapper?,
                    consumer: SwipeConsumer?,
                    direction: Int
                ) {
                    Timber.d("swipe direction:%d", direction)
                    when (direction) {
                        SwipeConsumer.DIRECTION_TOP -> openInWebView()
                        // A bottom swipe closes the reader only when isSrollBottom() reports true.
                        // Otherwise the swipe is ignored, so pulling up in the middle of an
                        // article does not leave it.
                        SwipeConsumer.DIRECTION_BOTTOM -> if (isSrollBottom()) {
                            activity?.onBackPressed()
                        }
                        else -> {}
                    }
                }
            })
        }

        // Tapping the title opens the feed screen with the current item's feedId under "feed_id".
        // Nothing happens when feedId is null.
        mFeedTitleTextView.setOnClickListener {
            getCurrentFeedItem().feedId?.let { feedId: Long ->
                findNavController().navigate(
                    R.id.action_readerFragment_to_feedFragment,
                    Bundle().apply { putLong("feed_id", feedId) }
                )
            }
        }
        return wrapper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // repeatOnLifecycle runs initFab each time the fragment reaches STARTED and cancels the
        // block when it drops below that state. This makes the shared FAB get set up for this
        // screen again after the user returns from another screen.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                initFab()
            }
        }
    }

    /**
     * The host activity must be an AbstractFeedActivity. A single tap calls moveNext and a double
     * tap calls movePref. A chosen speed-dial item's id goes to onOptionsItemSelectedWithFab, and
     * null items are ignored.
     */
    fun initFab() {
        (activity as AbstractFeedActivity).initFab(R.drawable.ic_forward_next, R.string.action_next_item, R.menu.reader_fab, 1, object : FabClickListener{
            override fun onActionSelected(item: SpeedDialActionItem?): Boolean {
                if (item != null) {
                    onOptionsItemSelectedWithFab(item.id)
                }
                return false
            }

            override fun fabOnClickListener() {
                moveNext()
            }

            override fun fabOnDoubleClickListener() {
                movePref()
            }

        })
    }

    /**
     * Puts the link and the enclosureLink, which may be null, into the bundle. When the item has
     * no link, no navigation takes place.
     */
    override fun openInWebView() {
        val feedItem = getCurrentFeedItem()
        feedItem.link?.let { link ->
            findNavController().navigate(
                R.id.action_readerFragment_to_readerWebViewFragment,
                Bundle().apply {
                    putString("link", link)
                    putString("enclosure", feedItem.enclosureLink)
                },
            )
        }
    }

    override fun navigateToCodeViewFragment() {
        findNavController().navigate(R.id.action_readerFragment_to_codeViewFragment)
    }

    /**
     * Unlike openInWebView, this sets only "link", so the web view receives no "enclosure" entry.
     */
    override fun navigateToWebViewFragment(urlLink: String) {
        findNavController().navigate(
            R.id.action_readerFragment_to_readerWebViewFragment,
            Bundle().apply { putString("link", urlLink) },
        )
    }
}
