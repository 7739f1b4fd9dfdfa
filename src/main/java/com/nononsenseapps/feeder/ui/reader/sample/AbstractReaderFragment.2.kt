package com.nononsenseapps.feeder.ui.reader.sample

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Spanned
import android.widget.ImageView
import androidx.core.text.BidiFormatter
import androidx.fragment.app.Fragment
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.interfaces.XPopupCallback
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.intercept.StarrySkyInterceptor
import com.nononsenseapps.feeder.cache.LocalFileCacheManager
import com.nononsenseapps.feeder.imageloader.ImageLoaderManager
import com.nononsenseapps.feeder.ui.common.video.GPVideoPlayerActivity
import com.nononsenseapps.feeder.util.IntentUtils
import com.nononsenseapps.feeder.util.MediaFileUtil
import com.nononsenseapps.feeder.util.PrefUtils
import com.nononsenseapps.feeder.util.makeToast
import com.nononsenseapps.feeder.util.openLinkInBrowser
import io.noties.markwon.image.AsyncDrawableSpan
import java.util.ArrayList
import java.util.Locale
import timber.log.Timber

fun androidx.fragment.app.Fragment.getLocale(): Locale? {
    return context?.getLocale()
}

fun androidx.fragment.app.Fragment.unicodeWrap(text: String): String {
    return BidiFormatter.getInstance(getLocale()).unicodeWrap(text)
}

fun Context.unicodeWrap(text: String): String {
    return BidiFormatter.getInstance(getLocale()).unicodeWrap(text)
}

fun Context.getLocale(): Locale {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        resources.configuration.locales.get(0)
    } else {
        @Suppress("DEPRECATION")
        resources.configuration.locale
    }
}

fun showImagePreview(context: Context, url: String, view: ImageView? = null, xPopupCallback: XPopupCallback? = null) {
    if (xPopupCallback != null) {
        val popupInfo = PopupInfo().apply { this.xPopupCallback = xPopupCallback }
        val xPopupImageLoader = ImageLoaderManager.xPopupImageLoader
        ImageViewerPopupView(context).apply {
            if (urls == null) {
                val urlList = ArrayList<String>()
                urls = urlList
            }
            urls.clear()
            urls.add(url)
            setSrcView(view, 0)
            imageLoader = xPopupImageLoader
            this.popupInfo = popupInfo
        }.show()
    } else {
        val popupInfo = PopupInfo()
        val xPopupImageLoader = ImageLoaderManager.xPopupImageLoader
        ImageViewerPopupView(context).apply {
            if (urls == null) {
                val urlList = ArrayList<String>()
                urls = urlList
            }
            urls.clear()
            urls.add(url)
            setSrcView(view, 0)
            imageLoader = xPopupImageLoader
            this.popupInfo = popupInfo
        }.show()
    }
}

fun showImagePreview(context: Context, i: Int, urls: List<String>, view: ImageView? = null, xPopupCallback: XPopupCallback? = null) {
    if(xPopupCallback != null){
        val popupInfo = PopupInfo().apply { this.xPopupCallback = xPopupCallback }
        val xPopupImageLoader = ImageLoaderManager.xPopupImageLoader
        ImageViewerPopupView(context).apply {
            setSrcView(view, i)
            this.urls = urls
            isInfinite = false
            isShowPlaceholder = true
            placeholderColor = -0x1 // 图片加载中的占位背景色
            placeholderStrokeColor = -0x1 // 图片加载中的占位图的描边颜色
            placeholderRadius = -0x1 // 图片加载中的占位图为圆角正方形，设置圆角度数
            isShowSaveBtn = true // 是否显示保存按钮
            bgColor = Color.rgb(32, 36, 46) // 弹窗背景颜色
            srcViewUpdateListener = null // 设置dismiss时srcView更新监听器
            imageLoader = xPopupImageLoader //设置自定义图片加载器
            longPressListener = null // 长按图片弹窗的回调
            this.popupInfo = popupInfo
        }.show()
    }else{
        val popupInfo = PopupInfo()
        val xPopupImageLoader = ImageLoaderManager.xPopupImageLoader
        ImageViewerPopupView(context).apply {
            setSrcView(view, i)
            this.urls = urls
            isInfinite = false
            isShowPlaceholder = true
            placeholderColor = -0x1 // 图片加载中的占位背景色
            placeholderStrokeColor = -0x1 // 图片加载中的占位图的描边颜色
            placeholderRadius = -0x1 // 图片加载中的占位图为圆角正方形，设置圆角度数
            isShowSaveBtn = true // 是否显示保存按钮
            bgColor = Color.rgb(32, 36, 46) // 弹窗背景颜色
            srcViewUpdateListener = null // 设置dismiss时srcView更新监听器
            imageLoader = xPopupImageLoader //设置自定义图片加载器
            longPressListener = null // 长按图片弹窗的回调
            this.popupInfo = popupInfo
        }.show()
    }
}


fun Fragment.openEnclosure(
    link: String,
    title: String,
    feedName: String,
    imageUrl: String?,
) {
    (MediaFileUtil.getFileType(link) ?: MediaFileUtil.getFileType(
        MediaFileUtil.removeParams(
            link
        )
    ))?.let { enclosureType ->
        var handled = false
        val path = LocalFileCacheManager.getDownLoadUrl(requireContext(), link)
        if (PrefUtils.shouldLoadVideoInside(this.activity!!)) {
            if (MediaFileUtil.isAudioFileType(enclosureType.fileType)) {
                showAudioPreview(activity!!, path, title, enclosureType.mimeType, feedName, imageUrl?:"")
                handled = true
            } else if (MediaFileUtil.isVideoFileType(enclosureType.fileType)) {
                showVideoPreview(activity!!, path, title, imageUrl)
                handled = true
            }
        }
        if (!handled) {
            //点击打开第三方软件
            if (MediaFileUtil.isImageFileType(enclosureType.fileType)) {
                showImagePreview(
                    requireContext(),
                    path
                )
            } else {
                IntentUtils.startActivityByUrl(
                    activity!!,
                    path,
                    title,
                    enclosureType.mimeType
                )
            }
        }
    } ?: openLinkInBrowser(requireContext(), LocalFileCacheManager.getDownLoadUrl(requireContext(), link))
}

fun showAudioPreview(activityMain: Activity, url: String, title: String, mimeType: String, feedName: String, imageUrl: String = "") {
    Timber.d("audio clicked id:%s", url)

    val info = SongInfo(title, url, title, null, imageUrl, 0,false, null)
    StarrySky.playerControl!!.let {
        // Register the song with the provider if it is not known yet, then play it
        val provider = it.provider
        val songSources = provider.songSources

        if (!songSources.containsKey(info.songId)) {
            songSources[info.songId] = info
            provider.updateShuffleSongList()
        }
        val playbackManager = it.playbackManager
        val interceptors = it.interceptors
        val globalInterceptors: MutableList<Pair<StarrySkyInterceptor, String>> = ArrayList()
        globalInterceptors.addAll(interceptors)
        globalInterceptors.addAll(playbackManager.appInterceptors)
        val obj = playbackManager.interceptorService
        obj.interceptors.clear()
        obj.interceptors.addAll(globalInterceptors)
        playbackManager.onPlayMusicImpl(info, true)
        it.interceptors.clear()

    }
    makeToast(activityMain, "play $title")
}

fun showVideoPreview(activityMain: Activity, url: String, title: String = "", imageUrl: String? = null) {
    Timber.d("video clicked id:%s", url)
    GPVideoPlayerActivity.startActivity(activityMain, url, title, imageUrl)
}

fun showImagePreview(context: Context, spanned: Spanned?, url: String, callback: XPopupCallback? = null) {
    Timber.d("image clicked id:$url")

    spanned?.let {
        it.getSpans(0, it.length, AsyncDrawableSpan::class.java)?.let { asyncDrawableSpans ->
            var index = 0
            val sortedList = asyncDrawableSpans.filter { it.drawable.destination.isNotEmpty() }.sortedBy {
                it.let { spanned.getSpanStart(it) }
            }.mapIndexed { i, asyncDrawableSpan ->
                if (url == asyncDrawableSpan.drawable.destination) {
                    index = i
                }
                asyncDrawableSpan.drawable.destination
            }
            Timber.d("image preview size:%d\tindex:%d", sortedList.size, index)
            showImagePreview(context, index, sortedList, null, callback)
        }
    }
}
