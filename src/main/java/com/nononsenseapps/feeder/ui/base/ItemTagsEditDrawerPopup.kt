/*
 * Shows a centered popup for editing one item's tags, where a label stack holds the current tags
 * and new ones arrive from a text field with an add button, from a stack of sample tags, or from
 * an ItemTagSelecter wired to the repository. onCreate must run before the other methods, since it
 * binds the lateinit views and loads the initial tags. Every change to the current stack goes
 * through saveTag, which writes the stack's labels to the repository for itemId and then passes
 * them to callBack.
 */
package com.nononsenseapps.feeder.ui.base

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import com.kongzue.stacklabelview.StackLabel
import com.kongzue.stacklabelview.interfaces.OnLabelClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.feed.ItemTagRepository
import com.nononsenseapps.feeder.ui.tag.ItemTagClickCallBack
import com.nononsenseapps.feeder.ui.tag.ItemTagClickCallBackAdapter
import com.nononsenseapps.feeder.ui.tag.ItemTagSelecter

class ItemTagsEditDrawerPopup(context: Context,
                              val itemTagClickCallBack: ItemTagClickCallBack<String, FeedItemTag>,
                              val repository: ItemTagRepository,
                              val itemId: Long,
                              val _itemCurrentTags: List<String>,
                              val itemSampleTags: List<String>, val callBack: (Long,List<String>) -> Unit
)
    : CenterPopupView(context) ,OnLabelClickListener{
    public override fun getImplLayoutId(): Int {
        return R.layout.popup_item_tags
    }

    lateinit var stackLabelViewTag: StackLabel
    lateinit var stackLabelViewSampleTags: StackLabel
    lateinit var buttom_newTag: Button
    lateinit var textView_newTag: TextView
    lateinit var itemTagSelecter: ItemTagSelecter
    /**
     * Working list refilled from _itemCurrentTags on each onCreate and given to the current-tag
     * stack.
     */
    val itemCurrentTags = ArrayList<String>()

    public override fun onCreate() {
        super.onCreate()
        stackLabelViewTag = findViewById<StackLabel>(R.id.stackLabelView_tag)
        // Tapping a current tag removes it at its position and saves at once.
        stackLabelViewTag.setOnLabelClickListener { position, v, text ->
            stackLabelViewTag.remove(position)
            saveTag()
        }
        stackLabelViewSampleTags = findViewById<StackLabel>(R.id.stackLabelView_sample_tag)
        stackLabelViewSampleTags.setOnLabelClickListener(this)
        textView_newTag = findViewById<TextView>(R.id.textView_newTag)
        buttom_newTag = findViewById<Button>(R.id.button_add_tag)
        buttom_newTag.setOnClickListener{
            // Empty input is ignored, and a tag already in the stack is skipped, so no save
            // happens.
            if(!textView_newTag.text.isNullOrEmpty()){
                val newTag= textView_newTag.text.toString()
                if(!stackLabelViewTag.isHave(newTag)) {
                    stackLabelViewTag.addLabel(newTag)
                    saveTag()
                }
            }
        }
        // Wraps the outer callback so its own handling still runs via super, then adds the tapped
        // key to the current tags.
        val tagClickCallBack=object : ItemTagClickCallBackAdapter<String, FeedItemTag>(itemTagClickCallBack) {
            override fun onItemTagClick(itemTagWap: CategoryItemWarp<String, FeedItemTag>) {
                super.onItemTagClick(itemTagWap)
                tagClick(itemTagWap.key)
            }
        }
        itemTagSelecter=ItemTagSelecter(findViewById(R.id.item_tag_select),tagClickCallBack,repository,this)

        itemCurrentTags.clear()
        itemCurrentTags.addAll(_itemCurrentTags)
        stackLabelViewTag.setLabels(itemCurrentTags);

        stackLabelViewSampleTags.setLabels(itemSampleTags);
        // The sample stack is hidden when there are no sample tags.
        stackLabelViewSampleTags.visibility=if (itemSampleTags.isEmpty())View.GONE else View.VISIBLE
    }

    /**
     * Persists the stack's labels for itemId first, then reports the same labels to callBack.
     */
    fun saveTag() {
        val labels = stackLabelViewTag.labels
        repository.updateItemTag(itemId,labels)
        callBack(itemId,stackLabelViewTag.labels)
    }

    /**
     * Taps on sample tags land here, and a null label text is ignored.
     */
    override fun onClick(position: Int, v: View?, text: String?) {
        if(text!=null)
        tagClick(text)
    }

    /**
     * Adds straight to the stack's label list, so reloadViews is needed to redraw it; tapping
     * "news" twice saves only once.
     */
    fun tagClick(tag: String) {
        if(!stackLabelViewTag.labels.contains(tag)) {
            stackLabelViewTag.labels.add(tag)
            stackLabelViewTag.reloadViews()
            saveTag()
        }
    }
}
