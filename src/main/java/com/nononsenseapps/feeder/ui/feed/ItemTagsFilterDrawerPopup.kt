/*
 * A bottom popup that lets the user pick up to five tags to filter items by. Tags arrive from a
 * tap in the similar-tag view, from the ItemTagSelecter callback, or are removed by tapping them
 * in the selected-tag view. Each accepted add or remove reloads the selected view and then hands
 * the current selection to the outer callback through refreshTagsToFilter. onCreate assigns the
 * lateinit views, so it must run before any other method touches them.
 */
package com.nononsenseapps.feeder.ui.feed

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import com.kongzue.stacklabelview.StackLabel
import com.kongzue.stacklabelview.interfaces.OnLabelClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.tag.ItemTagClickCallBack
import com.nononsenseapps.feeder.ui.tag.ItemTagClickCallBackAdapter
import com.nononsenseapps.feeder.ui.tag.ItemTagSelecter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

@SuppressLint("ViewConstructor")
class ItemTagsFilterDrawerPopup(context: Context, private val itemTagClickCallBack: ItemTagClickCallBack<String, FeedItemTag>, private val repository: ItemTagRepository) : BottomPopupView(context),OnLabelClickListener{

    override fun getImplLayoutId(): Int = R.layout.popup_item_filter_tag

    fun itemTagClicked(tag: String) {
        // A tag is accepted only if it is new and fewer than five are selected; with five chosen,
        // a sixth tap does nothing, so no reload and no callback.
        if (!stackLabelViewSelectedTag.labels.contains(tag)&&stackLabelViewSelectedTag.labels.size<5) {
            stackLabelViewSelectedTag.labels.add(tag)
            stackLabelViewSelectedTag.reloadViews()
            loadDdSimilarTag(tag)
            refreshTagsToFilter()
        }

    }

    fun loadDdSimilarTag(tag: String) {
        //加载附加的其他相关tag

        stackLabelViewSimilarTag.labels.clear()
        stackLabelViewSimilarTag.labels.addAll(arrayOf())
        stackLabelViewSimilarTag.reloadViews()
        // Without a view-tree lifecycle owner, no coroutine starts and the similar-tag view stays
        // cleared.
        findViewTreeLifecycleOwner()
            ?.lifecycleScope?.launch {
                val listItemTags = repository.findSimileTagWithTag(tag)
                // The repository result is applied to the label view on the main thread.
                withContext(Dispatchers.Main) {
                    Timber.d("call in ItemTagsFilterDrawerPopup launch loadDdSimilarTag item count:%d",listItemTags.size)
                    stackLabelViewSimilarTag.setLabels(listItemTags)
                }
            }
    }

    override fun onClick(index: Int, view: View?, label: String?) {
        //stackLabelViewSimilarTag的点击时 点中的tag转入到 stackLabelViewSelectedTag
        if (label != null) {
            itemTagClicked(label)
        }
    }

    override fun onCreate() {
        super.onCreate()

        //选择的相似 Tag
        stackLabelViewSimilarTag = findViewById(R.id.stackLabelView_similar_tag)
        stackLabelViewSimilarTag.onLabelClickListener = this;
        //已选择的 tag, 最多5个
        stackLabelViewSelectedTag = findViewById(R.id.stackLabelView_selected_tag)
        // Tapping a selected tag removes it and reports the smaller selection straight away.
        stackLabelViewSelectedTag.onLabelClickListener = OnLabelClickListener { index, view, label ->
            //去除这个标签 并进行 去除加载
            stackLabelViewSelectedTag.labels.remove(label)
            stackLabelViewSelectedTag.reloadViews()
            refreshTagsToFilter()
        };

        //本地所有的 tag的选择器
        val eventClickListener: ItemTagClickCallBack<String, FeedItemTag> =
            object : ItemTagClickCallBackAdapter<String, FeedItemTag>(itemTagClickCallBack) {
                // The adapter's own handling runs first, then the tapped entry's key is added like
                // any other tag.
                override fun onItemTagClick(itemTagWap: CategoryItemWarp<String, FeedItemTag>) {
                    super.onItemTagClick(itemTagWap)

                    //选中 具体一个 itemTagWap的时候进行的动作
                    itemTagClicked(itemTagWap.key)
                }
            }
        itemTagSelecter= ItemTagSelecter(findViewById(R.id.item_tag_select), eventClickListener, repository,this)

        //加载热门的标签库
        findViewTreeLifecycleOwner()
            ?.lifecycleScope?.launch {
                // Hot tags fill the similar-tag view by name. Each emission replaces its labels,
                // as does a later similar-tag lookup.
                repository.loadHotDbItemTags().flowOn(
                    Dispatchers.Main
                ).collect {
                    val tagNames = it.map { tag -> tag.name }
                    stackLabelViewSimilarTag.setLabels(tagNames)
                }
            }
    }

    /**
     * Passes the selected view's label list as it currently stands to the owner of the callback.
     */
    public fun refreshTagsToFilter(){
        ///刷新Tag并传入父级处理

        itemTagClickCallBack.selectedTagsToFilter(stackLabelViewSelectedTag.labels)
    }

    private lateinit var itemTagSelecter:ItemTagSelecter

    private lateinit var stackLabelViewSelectedTag: StackLabel
    //Tag的提示标签
    internal lateinit var stackLabelViewSimilarTag: StackLabel

}
