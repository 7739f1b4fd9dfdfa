/*
 * Base fragment that gives its subclasses shared helpers: text-to-speech playback through a bound
 * service, lazily obtained view models, DAOs and a file cache manager, enclosure download
 * controls, and popups for editing item tags, picking an attention level and acting on a single
 * tag. Speech state lives in ttsService and serviceConnection: ttsSpeak reuses a known service
 * instance or else binds a new one through initTtsServiceAndPlay, and onDestroy unbinds the
 * connection. Download and tag-database work is launched in lifecycleScope, so it is cancelled
 * along with the fragment's lifecycle. The lifecycle overrides only add logging, gated by debug().
 */
package com.nononsenseapps.feeder.ui.base

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.nononsenseapps.feeder.cache.LocalFileCacheManager
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.db.entity.MAX_ATTENTION_LEVEL
import com.nononsenseapps.feeder.db.room.FeedDao
import com.nononsenseapps.feeder.db.room.FeedItemDao
import com.nononsenseapps.feeder.db.room.FeedItemFeatureDao
import com.nononsenseapps.feeder.db.room.FeedItemPreLoadItemDao
import com.nononsenseapps.feeder.db.room.FeedItemTagDao
import com.nononsenseapps.feeder.model.GlobalViewModel
import com.nononsenseapps.feeder.tts.TtsService
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.feed.ItemTagRepository
import com.nononsenseapps.feeder.ui.qr.GenerateQRCodeActivity
import com.nononsenseapps.feeder.ui.setting.SettingsViewModel
import com.nononsenseapps.feeder.ui.tag.ItemTagClickCallBack
import fr.gaulupeau.apps.Poche.tts.AbstractTtsService
import fr.gaulupeau.apps.Poche.tts.source.TextInterface
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class CoroutineScopedFragment : Fragment() {


    /**
     * ttsSpeak treats null as "not bound yet" and goes through binding; any non-null value is
     * reused directly for later playback requests.
     */
    var ttsService: AbstractTtsService? = null
    /**
     * Checked with isInitialized before every unbind, because reading an unassigned lateinit
     * property throws.
     */
    private lateinit var serviceConnection: ServiceConnection

    fun ttsSpeak(textInterface: TextInterface) {
        if (ttsService == null)
            initTtsServiceAndPlay(textInterface)
        else {
            // The new text is set before the PLAY intent is delivered, so playback works on this
            // text rather than the previous one.
            ttsService!!.textInterface = textInterface
            val startIntent = Intent()
            startIntent.action = "PLAY"
            // onStartCommand is called directly on the instance with flags 0 and startId 0,
            // without going through the system, since the service is already running in this
            // process.
            ttsService!!.onStartCommand(startIntent, 0, 0)
        }
    }

    internal var mediaSessionToken: MediaSessionCompat.Token? = null

    /**
     * Each lazy delegate below runs its closure, which gets this fragment, once on first access
     * and returns that same instance afterwards.
     */
    val globalViewModel: GlobalViewModel by lazy(CoroutineScopedFragmentGlobalViewModelClosure2(this))
    val settingsViewModel: SettingsViewModel by lazy(CoroutineScopedFragmentSettingsViewModelClosure2(this))
    val feedItemDao: FeedItemDao by lazy(CoroutineScopedFragmentFeedItemDaoClosure2(this))
    val feedDao: FeedDao by lazy(CoroutineScopedFragmentFeedDaoClosure2(this))
    val feedItemFeatureDao: FeedItemFeatureDao by lazy(CoroutineScopedFragmentFeedItemFeatureDaoClosure2(this))
    val feedItemTagDao: FeedItemTagDao by lazy(CoroutineScopedFragmentFeedItemTagDaoClosure2(this))

    val feedItemPreLoadItemDao: FeedItemPreLoadItemDao by lazy(CoroutineScopedFragmentFeedItemPreLoadItemDaoClosure2(this))

    val localFileCacheManager: LocalFileCacheManager by lazy(CoroutineScopedFragmentLocalFileCacheManagerClosure2(this))

    val feedItemTagRepository: ItemTagRepository by lazy(CoroutineScopedFragmentFeedItemTagRepositoryClosure2(this))

    val itemTagClickCallBack: ItemTagClickCallBack<String, FeedItemTag> by lazy(CoroutineScopedFragmentItemTagClickCallBackClosure2(this))

    /**
     * Merges the current list's tags with the history tags. The set drops duplicates and keeps
     * insertion order, so current-list tags come first. For example, ["a","b"] plus history
     * ["b","c"] gives ["a","b","c"].
     */
    fun getCurrentListItemTags(): List<String> {
        return mutableSetOf<String>().apply {
            addAll(globalViewModel.createCurrentListItemsTags())
            addAll(settingsViewModel.getHistoryTags())
        }.toList()
    }

    /**
     * The cache manager call runs on the IO dispatcher in lifecycleScope. Only preLoadUrl selects
     * the download; itemId is not read here or in the sibling pause and resume methods.
     */
    fun cancelDownLoadEnclosure(itemId: Long, preLoadUrl: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            localFileCacheManager.cancelDownLoadFile(preLoadUrl)
        }
    }

    fun pauseDownLoadEnclosure(itemId: Long, preLoadUrl: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            localFileCacheManager.pauseDownLoadFile(preLoadUrl)
        }
    }

    fun resumeDownLoadEnclosure(itemId: Long, preLoadUrl: String) {
        lifecycleScope.launch(Dispatchers.IO, block = CoroutineScopedFragmentResumeDownLoadEnclosureClosure(this, preLoadUrl))
    }

    fun downLoadEnclosure(itemId: Long, preLoadUrl: String) {
        // This one launches on the Main dispatcher, unlike its siblings on IO, so any blocking
        // work must be moved off the main thread inside the closure.
        lifecycleScope.launch(Dispatchers.Main, block = CoroutineScopedFragmentDownLoadEnclosureClosure(this, preLoadUrl))
    }

    fun delDownLoadEnclosure(itemId: Long, preLoadUrl: String) {
        lifecycleScope.launch(Dispatchers.IO, block = CoroutineScopedFragmentDelDownLoadEnclosureClosure(this, preLoadUrl))
    }

    /**
     * Opens the tag-editing drawer with the shared click callback and repository. The drawer
     * reports the edited list back through callBack together with itemId.
     */
    fun popItemTagsEdit(
        itemId: Long,
        itemCurrentTags: List<String>,
        itemSampleTags: List<String>,
        callBack: (itemId: Long, newTagList: List<String>) -> Unit
    ) {
        XPopup.Builder(context).asCustom(
            ItemTagsEditDrawerPopup(
                requireContext(),
                itemTagClickCallBack,
                feedItemTagRepository,
                itemId,
                itemCurrentTags,
                itemSampleTags,
                callBack
            )
        ).show()
    }

    /**
     * The selection callback applies the same subtraction as the preselected index: level
     * MAX_ATTENTION_LEVEL sits at position 0 and level 0 at position MAX_ATTENTION_LEVEL. This
     * assumes the string array has MAX_ATTENTION_LEVEL + 1 entries in that order.
     */
    fun changeAttentionLevel(
        currentAttentionLevel: Int,
        onSelected: (newAttentionLevel: Int) -> Unit
    ) {
        // list positions run in reverse order of attention levels
        XPopup.Builder(context).asCenterList(
            getString(R.string.attention_level_title),
            resources.getStringArray(R.array.array_attention_level_values),
            null,
            MAX_ATTENTION_LEVEL - currentAttentionLevel
        ) { position, _ ->
            onSelected.invoke(MAX_ATTENTION_LEVEL - position)
        }.show()
    }

    /**
     * Writes the level through the view model and then updates the in-memory tag, so the next menu
     * built for this item disables the new level without a reload.
     */
    private fun updateFeedItemTagAttentionLevel(item: FeedItemTag, newAttentionLevel: Int) {
        globalViewModel.updateFeedItemTagAttentionLevel(item.id, newAttentionLevel)
        item.attentionLevel = newAttentionLevel
    }


    fun showFeedItemTagPopMenu(
        context: Context,
        view: View,
        itemTagWap: CategoryItemWarp<String, FeedItemTag>
    ) {
        // The closure needs a handle to the popup before show() returns it. It therefore gets this
        // holder, which is filled once show() returns.
        val selectTagPop = AtomicReference<BasePopupView?>(null)
        val itemTag = itemTagWap.item
        PopupMenu(context, view).run {
            menuInflater.inflate(R.menu.popmenu_item_tag, menu)
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_delete -> {
                        lifecycleScope.launch(Dispatchers.IO) {
                            // Deletes the row first, then detaches the wrapper from its tree, both
                            // inside the same IO coroutine.
                            feedItemTagDao.deleteByIdIgnoreEmpty(itemTag.id)
                            itemTagWap.remove()
                        }
                    }
                    R.id.action_mark_hot -> {
                        lifecycleScope.launch(Dispatchers.IO) {
                            feedItemTagDao.updateHotByIdIgnoreEmpty(itemTag.id, true)
                        }
                    }
                    R.id.action_mark_un_hot -> {
                        lifecycleScope.launch(Dispatchers.IO) {
                            feedItemTagDao.updateHotByIdIgnoreEmpty(itemTag.id, false)
                        }
                    }
                    R.id.action_select_parent_tag -> {
                        // Reuses the tag drawer as a parent picker: item id 0L and empty current
                        // and sample lists. The chosen result goes to a closure that carries the
                        // tag, this fragment and the popup holder.
                        selectTagPop.set(
                            XPopup.Builder(context).asCustom(
                                ItemTagsEditDrawerPopup(
                                    requireContext(),
                                    CoroutineScopedFragmentShowFeedItemTagPopMenuClosure1x4(),
                                    CoroutineScopedFragmentShowFeedItemTagPopMenuClosure1x5(this@CoroutineScopedFragment),
                                    0L,
                                    emptyList(),
                                    emptyList(),
                                    CoroutineScopedFragmentShowFeedItemTagPopMenuClosure1x6(
                                        itemTag,
                                        this@CoroutineScopedFragment,
                                        selectTagPop
                                    )
                                )
                            ).show()
                        )
                    }
                    // Each attention action writes a fixed level from 0 to 4. These match the
                    // enable checks below, which stop the current level from being chosen again.
                    R.id.action_attention_love_0 -> {
                        updateFeedItemTagAttentionLevel(itemTag, 0)
                    }
                    R.id.action_attention_love_1 -> {
                        updateFeedItemTagAttentionLevel(itemTag, 1)
                    }
                    R.id.action_attention_love_2 -> {
                        updateFeedItemTagAttentionLevel(itemTag, 2)
                    }
                    R.id.action_attention_love_3 -> {
                        updateFeedItemTagAttentionLevel(itemTag, 3)
                    }
                    R.id.action_attention_love_4 -> {
                        updateFeedItemTagAttentionLevel(itemTag, 4)
                    }
                }
                // Returning true marks every click as handled, including ids not matched above.
                true
            }
            // remove option
            menu.findItem(R.id.action_delete).isVisible = itemTagWap.isLeaf()
            // hot option
            menu.findItem(R.id.action_mark_hot).isVisible = !itemTag.hot
            // Exactly one of the two hot actions is shown, depending on the tag's current hot
            // flag.
            menu.findItem(R.id.action_mark_un_hot).isVisible = itemTag.hot == true
            // expander option
            menu.findItem(R.id.action_expander).isVisible = false
            menu.findItem(R.id.action_un_expander).isVisible = false
            // attention settings
            menu.findItem(R.id.action_attention_love_0).isEnabled = itemTag.attentionLevel != 0
            // For example, a tag at level 2 gets only its level-2 entry disabled.
            menu.findItem(R.id.action_attention_love_1).isEnabled = itemTag.attentionLevel != 1
            menu.findItem(R.id.action_attention_love_2).isEnabled = itemTag.attentionLevel != 2
            menu.findItem(R.id.action_attention_love_3).isEnabled = itemTag.attentionLevel != 3
            menu.findItem(R.id.action_attention_love_4).isEnabled = itemTag.attentionLevel != 4
            // Visibility and enable states are all set before show(), so the menu opens already
            // configured.
            show()
        }
    }

    /**
     * The link always goes in the "link" extra; "title" is added only when non-null, so the
     * receiving activity must handle it being absent. Launching goes through the startActivity
     * override below.
     */
    fun generateQRCode(url: String, title: String? = null) {
        with(Intent(activity, GenerateQRCodeActivity::class.java)) {
            putExtra("link", url)
            if (title != null) {
                putExtra("title", title)
            }
            startActivity(this)
        }
    }

    /**
     * Any earlier connection is unbound before it is replaced, so repeated calls leave only one
     * binding. The new connection closure keeps textInterface, to hand it over once the service
     * connects.
     */
    fun initTtsServiceAndPlay(textInterface: TextInterface) {
        if (::serviceConnection.isInitialized) requireActivity().unbindService(serviceConnection)
        serviceConnection = CoroutineScopedFragmentInitTtsServiceAndPlayClosure(this, textInterface)
        val startIntent = Intent(activity, TtsService::class.java)
        startIntent.action = "PLAY"
        // BIND_AUTO_CREATE creates the service if needed. The startService call also puts it in
        // the started state, which under Android service rules keeps it running after this
        // fragment unbinds.
        requireActivity().bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        requireActivity().startService(startIntent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on onAttach ..")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on onCreate ..")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses activity?. so unbinding is skipped when the fragment has no host activity at this
        // point.
        if (::serviceConnection.isInitialized) activity?.unbindService(serviceConnection)
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on onDestroy ..")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on onDestroyView ..")
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on onDetach ..")
        }
    }

    override fun onPause() {
        super.onPause()
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on pause ..")
        }
    }

    override fun onResume() {
        super.onResume()
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on resume ..")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on onSaveInstanceState ..")
        }
    }

    override fun onStart() {
        super.onStart()
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on start ..")
        }
    }

    override fun onStop() {
        // Logs before calling super, unlike the other lifecycle overrides, which log after it.
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on stop ..")
        }
        super.onStop()
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        if (debug()) {
            Timber.d("${javaClass.simpleName}:call on startActivity ..")
        }
    }

    /**
     * Always returns false, so none of the Timber logging in this class runs.
     */
    fun debug(): Boolean {
        return false
    }

}
