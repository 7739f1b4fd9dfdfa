/*
 * Shows a centred popup listing preview items that update live. onCreate builds a
 * FeedItemListAdapter over the given DAO and callback and attaches it to the RecyclerView. It then
 * collects the item Flow in the coroutine scope returned by the callback, submitting each emitted
 * list on the main thread. The popup layout must contain both view IDs looked up here.
 */
package com.nononsenseapps.feeder.ui.feed

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.CenterPopupView
import com.nononsenseapps.feeder.db.room.FeedItemDao
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.ui.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class SampleFeedItemSelectCenterPopup(
    context: Context,
    private val itemList: Flow<List<PreviewItem>>,
    private val selectIndex: Int = -1,
    private val feedItemDao: FeedItemDao,
    private val itemCallbackAdapter: ActionCallback,
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_feature
    }

    override fun onCreate() {
        super.onCreate()
        val feature_recyclerView: RecyclerView = findViewById(R.id.feature_recyclerView)
        // The same callback instance drives the item actions and supplies the coroutine scope used
        // below.
        val adapter = FeedItemListAdapter(context, feedItemDao, true, itemCallbackAdapter)
        val feature_add_imageView: ImageView = findViewById(R.id.feature_add_imageView)
        // The add button currently has no action.
        feature_add_imageView.setOnClickListener {
        }
        feature_recyclerView.layoutManager = LinearLayoutManager(context)
        feature_recyclerView.adapter = adapter
        // Collection runs in the callback's scope, so its lifetime follows that scope rather than
        // this popup's.
        itemCallbackAdapter.coroutineScope().launch {
            itemList.collect {
                // The scope's dispatcher is not fixed here, so each emission is moved to the main
                // thread before it touches the adapter.
                withContext(Dispatchers.Main) {
                    adapter.submitList(it)
                }
            }
        }
    }
}
