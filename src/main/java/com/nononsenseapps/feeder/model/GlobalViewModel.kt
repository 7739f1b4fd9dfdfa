/*
 * Holds shared reading-navigation state and tag, rule and feed database actions for one activity.
 * The two extension functions resolve the model against the activity, so the activity and its
 * fragments get the same instance. Navigation works in steps: changeCurrentItemList and
 * changeCurrentItem set the list or the current item, and initNavigateItems then finds the
 * neighbours by index. prefItemId and nextItemId pick a neighbour according to reverseListOrder
 * and make it current, which finds new neighbours. Tag writes run on the IO dispatcher in
 * viewModelScope, and checkItemTagExits adds unknown tags under the root tag.
 */
package com.nononsenseapps.feeder.model

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.gitee.lorbebex.store.saveAble
import com.nononsenseapps.feeder.db.FEED_ITEM_TAG_ROOT_NAME
import com.nononsenseapps.feeder.db.UIState
import com.nononsenseapps.feeder.db.entity.FeedItemFeature
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.db.room.FeedDao
import com.nononsenseapps.feeder.db.room.FeedItemDao
import com.nononsenseapps.feeder.db.room.FeedItemFeatureDao
import com.nononsenseapps.feeder.db.room.FeedItemTagDao
import com.nononsenseapps.feeder.db.room.FeedRuleDao
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.util.PrefUtils
import io.noties.markwon.html.MarkwonHtmlParserFormatImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.Timber

fun AppCompatActivity.getGlobalViewModel(): GlobalViewModel {
    val factory = GlobalViewModelFactory()
    return ViewModelProvider(this, factory).get(GlobalViewModel::class.java)
}

/**
 * requireActivity() scopes the model to the host activity, so this throws if the fragment is not
 * attached.
 */
fun Fragment.getGlobalViewModel(): GlobalViewModel {
    val factory = GlobalViewModelFactory()
    return ViewModelProvider(requireActivity(), factory).get(GlobalViewModel::class.java)
}

class GlobalViewModel(
    application: Application,
    private val savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application){

    /**
     * Seeded from preferences once; updateHotFeedList keeps the preference and this LiveData in
     * step.
     */
    val hotFeedList = MutableLiveData(PrefUtils.getHotFeedList(application))

    // 列表顺序
    val reverseListOrder: MutableLiveData<Boolean> by lazy(GlobalViewModelReverseListOrder(application))

    /**
     * Each DAO is fetched from AppDatabase only on first use, through a function object given to
     * lazy.
     */
    private val feedItemFeatureDao: FeedItemFeatureDao by lazy(GlobalViewModelFeedItemFeatureDao(application))
    private val feedRuleDao: FeedRuleDao by lazy(GlobalViewModelFeedRuleDao(application))
    private val feedItemTagDao: FeedItemTagDao by lazy(GlobalViewModelFeedItemTagDao(application))
    private val feedItemDao: FeedItemDao by lazy(GlobalViewModelFeedItemDao(application))
    private val feedDao: FeedDao by lazy(GlobalViewModelFeedDao(application))
    val htmlParser: MarkwonHtmlParserFormatImpl by lazy(GlobalViewModelHtmlParser)
    // 当前播放列表
    var currentItemList: List<PreviewItem>? = null
    // 当前播放的内容
    var currentItem: PreviewItem? = null
    // 上下两条
    var leftItem: PreviewItem? = null
    /**
     * Item after currentItem in list order; leftItem is the one before. Both are null at the list
     * ends and are cleared by checkNavigateItems once they leave the list.
     */
    var rightItem: PreviewItem? = null
    // 取消已读的id
    var lastUndoReadItemID: Long? by savedStateHandle.saveAble(UIState.GLOBAL.LAST_UNDO_READ_ITEM_ID)


    /**
     * Returns 0 when nothing is current.
     */
    fun currentItemId(): Long {
        return currentItem?.id ?: 0L
    }

    /**
     * Compares with rightItem in list order whatever reverseListOrder says; a null rightItem
     * matches no id.
     */
    fun isNextID(id: Long): Boolean {
        return rightItem?.id == id
    }

    fun loadHotItemTags(): Flow<List<FeedItemTag>> {
        return feedItemTagDao.listHotItemTag()
    }

    fun updateHotFeedList(newHotFeedList: List<Long>){
        PrefUtils.setHotFeedList(getApplication(),newHotFeedList)
        // postValue lets this be called off the main thread; observers get the value later on the
        // main thread.
        hotFeedList.postValue(newHotFeedList)
    }


    /**
     * 改变当前列表排列顺序
     */
    fun changeListItemOrder(reverse:Boolean = true){
        // setValue must run on the main thread; the LiveData changes before the preference is
        // written.
        reverseListOrder.value = reverse
        PrefUtils.setReverseListOrder(getApplication(),reverse)
    }

    /**
     * 初始化 左右播放内容
     */
    fun initNavigateItems(){
        // Needs both a list and a current item; otherwise the old neighbours stay as they were.
        if (currentItemList != null && currentItem != null){
            leftItem = prefItem()
            rightItem = nextItem()
        }
    }

    /**
     * 检查左右条目，确保有效
     */
    fun checkNavigateItems(){
        // Does nothing without a list. A current item still in the list is selected again so its
        // neighbours are recomputed; otherwise each neighbour is kept only while the list still
        // contains it.
        currentItemList?.let { itemList ->
            currentItem?.let {
                if (it in itemList){
                    // This also overwrites lastUndoReadItemID with the same id.
                    changeCurrentItem(it)
                }else{
                    leftItem?.let{
                        if (it !in itemList){
                            leftItem = null
                        }
                    }
                    rightItem?.let{
                        if (it !in itemList){
                            rightItem = null
                        }
                    }
                }
            }?:kotlin.run {
                leftItem?.let{
                    if (it !in itemList){
                        leftItem = null
                    }
                }
                rightItem?.let{
                    if (it !in itemList){
                        rightItem = null
                    }
                }
            }
        }
    }

    /**
     * 切换当前条目
     */
    fun changeCurrentItem(item:PreviewItem){
        Timber.d("changeCurrentItem before:${currentItem?.id} \t item:${item.id}")
        currentItem = item
        // Every selection replaces the stored undo id with the new item's id.
        lastUndoReadItemID = item.id
        initNavigateItems()
    }

    /**
     * 将传入列表设置为当前列表
     */
    fun changeCurrentItemList(itemList: List<PreviewItem>){
        // If the current item is missing from the new list, indexOf gives -1 and both neighbours
        // become null.
        currentItemList = itemList
        initNavigateItems()
    }


    /**
     * Synchronous DAO call on the caller's thread.
     */
    fun feedItemFeatureList(): List<FeedItemFeature> {
        return feedItemFeatureDao.listFeedItemFeature()
    }
    /**
     * 更新条目标签
     */
    fun updateItemTag(id:Long,tagsList: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Tags are stored as one joined string, e.g. ["a","b"] becomes "a,b"; any tag missing
            // from the tag table is then inserted.
            feedItemDao.saveItemTag(id, tagsList.joinToString(","))
            checkFeedItemTag(tagsList)
        }
    }

    /**
     * 获取与指定标签相似的标签
     */
    suspend fun findSimileTagWithTag(tag:String):List<String> {
        var list : List<String> = LinkedHashSet<String>().toList()
        withContext(Dispatchers.IO){
            // Matching rows are split on commas into an insertion-ordered set to drop duplicates;
            // e.g. rows "a,b" and "b,c" for tag b give [a,c] once b is removed.
            val set = feedItemDao.loadSimileTagWithTag(tag).flatMapTo(LinkedHashSet<String>()){tags-> tags.split(',') }
            set.remove(tag)
            list = set.toList()
        }
        return list
    }

    /**
     * 检查标签是否在数据库中
     * 不存在自动写入
     */
    private fun checkItemTagExits(tagName:String){
        // The root tag is never inserted; a new tag is stored with FEED_ITEM_TAG_ROOT_NAME as its
        // parent. The DAO calls run on the caller's thread.
        if (tagName != FEED_ITEM_TAG_ROOT_NAME && !feedItemTagDao.exits(tagName)){
            feedItemTagDao.insert(FeedItemTag(0,tagName,FEED_ITEM_TAG_ROOT_NAME,0,false,0))
        }
    }

    /**
     * 在完成标签添加的事件中，检查并添加新标签
     */
    fun checkFeedItemTag(currentItemTags:List<String>){
        currentItemTags.forEach{
            checkItemTagExits(it)
        }
    }

    /**
     * 添加 规则
     */
    fun installFeedRule(item:FeedRule) = viewModelScope.launch(Dispatchers.IO) {
        // Returns the launched Job.
        feedRuleDao.insert(item)
    }


    /**
     * 前一项
     */
    fun prefItemId():Long?{
        // The !! throws if reverseListOrder holds null. With the order reversed, "previous" is
        // rightItem: for [A,B,C] with B current, this moves to C. It returns null and leaves the
        // current item unchanged when there is no neighbour.
        val item = if (reverseListOrder.value!!) rightItem else  leftItem
        item?.let { changeCurrentItem(it) }
        return item?.id
    }

    /**
     * 后一项
     */
    fun nextItemId():Long?{
        // Mirror of prefItemId: with the order reversed, "next" is leftItem.
        val item = if (reverseListOrder.value!!) leftItem else  rightItem
        item?.let { changeCurrentItem(it) }
        return item?.id
    }

    /**
     * 上一项
     */
    fun prefItem():PreviewItem?{
        // indexOf uses equals; the result is null at index 0 and also when the current item is not
        // in the list (-1).
        currentItemList?.let{ list->
            currentItem?.let{ currentItem ->
                val currentIndex = list.indexOf(currentItem)
                return if (currentIndex > 0) list[currentIndex - 1] else null
            }
        }
        return null
    }

    /**
     * 下一项
     */
    fun nextItem():PreviewItem?{
        currentItemList?.let{ list->
            currentItem?.let{ currentItem ->
                val currentIndex = list.indexOf(currentItem)
                // For a list of size 3, index 1 gives list[2], while index 2 or -1 gives null.
                return if (currentIndex >= 0 && currentIndex < list.size - 1) list[currentIndex + 1] else null
            }
        }
        return null
    }

    /**
     * 当前列表标签
     * 限制展示数量
     */
    fun createCurrentListItemsTags(): List<String> {
        // The labelled break leaves both loops once the set grows past 10 distinct tags, so at
        // most 11 entries are collected before "" is removed.
        val set = LinkedHashSet<String>()
        currentItemList?.let { list ->
            items@ for (item in list) {
                for (tag in item.itemTags.split(",")){
                    set.add(tag)
                    if (set.size > 10){
                        break@items
                    }
                }
            }
        }
        // Empty itemTags split to [""], so the blank entry is dropped here.
        set.remove("")
        return set.toList()
    }

    fun loadAllItemTags(): Flow<List<FeedItemTag>> {
        return feedItemTagDao.listAll()
    }


    /**
     * 获取名称
     */
    fun getFeedName(feedId: Long): String {
        // runBlocking blocks the calling thread until the IO query returns.
        return runBlocking(Dispatchers.IO) {
            feedDao.getFeedName(feedId)
        }
    }

    /**
     * 更新attentionLevel
     */
    fun updateFeedItemTagAttentionLevel(id: Long,attentionLevel: Int) = viewModelScope.launch(Dispatchers.IO) {
        feedItemTagDao.updateFeedItemTagAttentionLevel(id,attentionLevel)
    }

    /**
     * 修改 parentTag
     */
    fun updateFeedItemTagParentTag(itemTag: FeedItemTag, parentTagName: String) {
        // Makes sure the parent tag exists, then mutates the passed object in place before saving
        // it.
        viewModelScope.launch(Dispatchers.IO) {
            checkItemTagExits(parentTagName)
            itemTag.parentTag = parentTagName
            feedItemTagDao.update(itemTag)
        }
    }

    /**
     * clickCount
     */
    fun updateFeedItemTagClickCount(id: Long, count: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            feedItemTagDao.updateFeedItemTagClickCount(id,count)
        }
    }

    /**
     * 更新名称
     */
    fun updateFeedItemTagName(oldName: String, newName: String) = viewModelScope.launch(Dispatchers.IO) {
        // Renames the tag itself and then every row naming it as parent, so child tags follow the
        // rename; the two updates run one after the other.
        feedItemTagDao.updateByName(oldName = oldName, newName = newName)
        feedItemTagDao.updateByParentName(oldName = oldName, newName = newName)
    }
}
