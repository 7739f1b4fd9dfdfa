/*
 * Binds one category row: a header with the category key and child count, an expander, and a stack
 * of labels for the visible part of its subtree. updateItem stores the wrapper in baseItem and
 * calls changeShowItemTagList, which flattens the shown descendants into showItemTagList and hands
 * their names to the StackLabel. Label clicks look items up by index in that list, so it must be
 * rebuilt whenever showAll changes anywhere in the subtree. baseItem must be set by updateItem
 * before any listener fires.
 */
package com.nononsenseapps.feeder.ui.tag

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import com.kongzue.stacklabelview.StackLabel
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.ui.R
import timber.log.Timber

class ItemTagHolder(
    val v: View,
    private val itemTagCallBack: ItemTagClickCallBack<String, FeedItemTag>,
) : RecyclerView.ViewHolder(v),View.OnClickListener {

    lateinit var baseItem:CategoryItemWarp<String, FeedItemTag>
    val itemTagName: TextView = v.findViewById(R.id.item_tag_name)
    private val itemTagSubList: StackLabel = v.findViewById(R.id.item_tag_sub_list)
    private val itemTagNum: TextView = v.findViewById(R.id.item_tag_num)
    val expander: ImageView = v.findViewById(R.id.item_tag_expander)
    /**
     * Flattened in tree order, so that it matches the labels index for index.
     */
    val showItemTagList = ArrayList<CategoryItemWarp<String, FeedItemTag>>();

    init {
        itemTagName.setOnClickListener {
            // Wrappers flagged root are never reported to the callback. The long click still
            // returns true to consume the event.
            if(baseItem.root) return@setOnClickListener;
            itemTagCallBack.onItemTagClick(baseItem)
        }

        itemTagName.setOnLongClickListener {
            if(baseItem.root) return@setOnLongClickListener true;
            itemTagCallBack.onItemTagLongClick(baseItem,it)
            true
        }

        // First click on a collapsed category expands it, further clicks select it
        itemTagSubList.setOnLabelClickListener { index, view, data ->
            val item = showItemTagList[index]
            if(!item.isLeaf()){
                if(!item.showAll){
                    item.showAll = true
                    changeShowItemTagList()
                }else{
                    itemTagCallBack.onItemTagClick(item)
                }
            }else{
                itemTagCallBack.onItemTagClick(item)
            }
        }

        // Long click collapses an expanded category, otherwise it is passed on
        itemTagSubList.setOnLabelLongClickListener { index, view, data ->
            val item = showItemTagList[index]
            if(!item.isLeaf() && item.showAll){
                unExpanderItem(item)
                changeShowItemTagList()
            }else{
                itemTagCallBack.onItemTagLongClick(item, view)
            }
        }

        expander.setOnClickListener {
            baseItem.apply {
                // Toggles only the row's own flag, so descendants keep their state, unlike a label
                // long click, which collapses the whole subtree.
                showAll =!showAll
                changeShowItemTagList()
            }
        }

        itemTagNum.setOnClickListener {
            baseItem.apply {
                showAll =!showAll
                changeShowItemTagList()
            }
        }
    }


    private fun expanderItem(item: CategoryItemWarp<String, FeedItemTag>) {

    }

    /**
     * Clears showAll on the item and, recursively, on every descendant, so a later expand starts
     * from a fully collapsed subtree.
     */
    private fun unExpanderItem(
        item: CategoryItemWarp<String, FeedItemTag>
    ) {
        item.apply {
            showAll = false
            subItemList.forEach {
                unExpanderItem(it)
            }
        }
    }

    fun addItemTagList(item:CategoryItemWarp<String, FeedItemTag>){
        // A collapsed item shows only children with attentionLevel above 2, e.g. children at
        // levels 1, 3 and 5 show as 3 and 5. Each shown non-leaf child then applies its own flag,
        // depth first.
        val subList = if(item.showAll) item.subItemList
        else item.subItemList.filter {
            it.item.attentionLevel>2
        }
        subList.forEach {
            showItemTagList.add(it)
            if(!it.isLeaf()){
                addItemTagList(it)
            }
        }
    }

    fun changeShowItemTagList(){
        showItemTagList.clear()
        addItemTagList(baseItem)
        if(!baseItem.showAll){
            // If filtering hides everything under a collapsed row, the first three leaves are
            // shown instead so the row is not empty.
            if(showItemTagList.size==0)
                showItemTagList.addAll(baseItem.leafList().take(3))
            expander.setImageResource(R.drawable.tinted_expand_less)
        }else{
            expander.setImageResource(R.drawable.tinted_expand_more)
        }
        Timber.d(
            "call in ItemTagsFilterDrawerPopup  changeShowItemTagList show item count : %d leafList count :%d",
            showItemTagList.size,
            baseItem.leafList().size
        )


        itemTagSubList.setLabels(showItemTagList.map {
            // Non-leaf entries get a marker prefix so categories can be told apart from plain
            // tags.
            if(it.isLeaf()) it.item.name else " \u2646. ${it.item.name}"
        })

        itemTagSubList.visibility = if (showItemTagList.size==0) View.GONE else View.VISIBLE

    }

    override fun onClick(v: View) {
        itemTagCallBack.onItemTagClick(baseItem)
    }

    fun updateItem(item:CategoryItemWarp<String, FeedItemTag>) {
        baseItem = item
        itemTagName.text = " \u2646. ${item.key}"
        // Counts direct children only, not all leaves.
        itemTagNum.text = item.subItemList.size.toString()
        changeShowItemTagList()
    }
}
