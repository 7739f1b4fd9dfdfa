/*
 * Shows a centered popup that lists FeedItemFeature entries in a RecyclerView. Each row can be
 * selected, edited or deleted, and a header icon adds new entries. onCreate wires up the views and
 * gives the adapter a copy of featureList. Every add, delete, edit and select goes to the
 * FeatureCallBack listener first. For adds and deletes the adapter then changes its own list and
 * notifies the RecyclerView itself. The adapter keeps its rows in one mutable list that replaces
 * ListAdapter's internal list, so rows change in place and are not diffed.
 */
package com.nononsenseapps.feeder.ui.feed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.nononsenseapps.feeder.db.entity.FeedItemFeature
import com.nononsenseapps.feeder.ui.R

@SuppressLint("ViewConstructor")
class FeatureSelectCenterPopup(
    context: Context,
    private val featureList: List<FeedItemFeature>,
    private val selectIndex: Int = -1,
    private val listener: FeatureCallBack
) : CenterPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        val feature_recyclerView: RecyclerView = findViewById(R.id.feature_recyclerView)
        // selectIndex is a row position, not a feature id; the default of -1 matches no row, so no
        // check mark shows.
        val featureAdapter = FeatureAdapter(selectIndex, listener)
        val addImageView = findViewById<ImageView>(R.id.feature_add_imageView)


        // Empty input is ignored. Otherwise the new feature is passed to the listener and then
        // appended as the last row, without waiting on any result from the listener.
        addImageView.setOnClickListener {
            XPopup.Builder(context)
                .asInputConfirm(
                    context.getString(R.string.feature_add),
                    "",
                    null,
                    null
                ) { text ->
                    if (text.isNotEmpty()) {
                        val featureAdd = FeedItemFeature(title = text)
                        listener.featureAdd(featureAdd)
                        featureAdapter.addItem(featureAdd)
                    }
                }.show()
        }
        feature_recyclerView.layoutManager = LinearLayoutManager(context)
        feature_recyclerView.adapter = featureAdapter
        // toMutableList gives the adapter its own list, so later adds and deletes change that copy
        // and not featureList. This call must run before the first layout pass, because
        // getItemCount reads the adapter's lateinit list.
        featureAdapter.submitList(featureList.toMutableList())

    }

    /**
     * The popup content layout; it must contain feature_recyclerView and feature_add_imageView,
     * which onCreate looks up as non-null views.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.popup_feature
    }


    /**
     * Rows count as the same item when their ids match, and as unchanged when their titles match
     * too. FeatureAdapter's overridden submitList never hands lists to this callback.
     */
    class FeatureDiffCallback : DiffUtil.ItemCallback<FeedItemFeature>() {


        override fun areItemsTheSame(oldItem: FeedItemFeature, newItem: FeedItemFeature) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: FeedItemFeature, newItem: FeedItemFeature) =
            oldItem.id == newItem.id && oldItem.title == newItem.title

    }

    /**
     * Caches the four views of one list_feature row, so binding does not look them up again.
     */
    class FeatureHoder(v: View) : RecyclerView.ViewHolder(v) {
        val featureEdit: ImageView
        val featureDel: ImageView
        val featureTitle: TextView
        val featureSelected: ImageView

        init {
            featureEdit = v.findViewById(R.id.feature_edit_imageView)
            featureDel = v.findViewById(R.id.feature_del_imageView)
            featureTitle = v.findViewById(R.id.feature_title)
            featureSelected = v.findViewById(R.id.imageView_Selected)
        }
    }

    class FeatureAdapter(
        var selectIndex: Int,
        val featureCallback: FeatureCallBack

    ) :
        ListAdapter<FeedItemFeature, FeatureHoder>(
            FeatureDiffCallback()
        ) {
        /**
         * Backs every read and write in this adapter. Because it is lateinit, any access before
         * submitList throws.
         */
        private lateinit var mutableList: MutableList<FeedItemFeature>
        /**
         * Appends at the end; for example, with 3 rows the new one is inserted at position 3.
         */
        fun addItem(item: FeedItemFeature) {
            mutableList.add(item)
            notifyItemInserted(mutableList.size - 1)
        }

        override fun getCurrentList(): MutableList<FeedItemFeature> = mutableList
        override fun getItemCount(): Int {
            return mutableList.size
        }

        override fun getItemId(position: Int): Long {
            return getItem(position).id
        }

        /**
         * Stores the given list as is, with null becoming an empty list, and triggers no diff or
         * notify. It therefore only suits the initial fill done before the RecyclerView first lays
         * out.
         */
        override fun submitList(list: MutableList<FeedItemFeature>?) {
            mutableList = list ?: mutableListOf()
        }

        override fun getItem(position: Int): FeedItemFeature {
            return mutableList[position]
        }

        /**
         * Visibility is set in layers, each overriding the one before. First both icons are shown.
         * Then the check mark appears only on row selectIndex, where delete is hidden. Finally
         * both icons are hidden for a feature with id 0. Example: with selectIndex 1, row 1 shows
         * the check and the edit icon, while row 0 with id 0 shows only its title.
         */
        override fun onBindViewHolder(holder: FeatureHoder, position: Int) {
            // 在此进行初始化 位置更换后 进行重新渲染
            val feature = getItem(position)
            holder.featureEdit.visibility = View.VISIBLE
            holder.featureDel.visibility = View.VISIBLE
            holder.featureSelected.visibility = if (position == selectIndex) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            holder.featureDel.visibility = if (position == selectIndex) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            holder.featureDel.setOnClickListener{
                featureCallback.featureDel(feature)
                // The index is looked up again at click time, because earlier deletions shift the
                // rows and would make the bound position stale.
                val index = mutableList.indexOf(feature)
                mutableList.removeAt(index)
                notifyItemRemoved(index)
            }
            holder.featureEdit.setOnClickListener {
                // This lambda is handed to the callback to run once an edit succeeds. It rebinds
                // the row at the feature's current index so the new title shows.
                featureCallback.featureEdit(feature){
                    this.notifyItemChanged(mutableList.indexOf(feature))
                }
                // 修改弹窗 ，修改名称再成功返回时 强制刷新
            }

            // Only informs the callback; selectIndex and the check mark are not changed here.
            holder.featureTitle.setOnClickListener {
                // 供外部确认是否响应此次点击
                featureCallback.featureSelect(feature)
            }
            holder.featureTitle.text = feature.title
            if (feature.id == 0L) {
                holder.featureDel.visibility = View.INVISIBLE
                holder.featureEdit.visibility = View.INVISIBLE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureHoder {
            // get the context
            val context = parent.context
            // - get the LayoutInflater from th context.
            val inflater = LayoutInflater.from(context)
            // - inflate the view.
            val viewRoot = inflater.inflate(R.layout.list_feature, parent, false)
            return FeatureHoder(viewRoot)

        }
    }
}
