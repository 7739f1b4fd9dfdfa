/*
 * Sets up process-wide services when the application starts: a security provider on older Android
 * versions, logging, the StarrySky audio player, MMKV and RuleManager. Player setup runs only when
 * this process's name equals the package name, found by matching its pid among the running
 * processes. A background coroutine calls the subclass's notifyCheck for each value the sync state
 * flow emits. Subclasses supply isDebug and notifyCheck.
 */
package com.nononsenseapps.feeder

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process

import androidx.multidex.MultiDexApplication

import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.control.PlayerControl
import com.lzx.starrysky.notification.imageloader.DefaultImageLoader
import com.lzx.starrysky.notification.imageloader.ImageLoader
import com.lzx.starrysky.utils.KtPreferences
import com.lzx.starrysky.utils.StarrySkyConstant
import com.nononsenseapps.feeder.processor.RuleManager
import com.nononsenseapps.feeder.util.EventBusUtils
import com.nononsenseapps.feeder.util.SyncState
import com.tencent.mmkv.MMKV

import java.security.Security

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import org.conscrypt.Conscrypt

import timber.log.Timber

abstract class AbstractFeederApplication : MultiDexApplication() {

    abstract val isDebug: Boolean
    abstract suspend fun notifyCheck()

    override fun onCreate() {
        super.onCreate()
        // Below API 23, Conscrypt is inserted at position 1 so it takes precedence over the
        // platform's security providers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Security.insertProviderAt(Conscrypt.newProvider(), 1)
        }

        // Debug builds log through DebugTree; other builds get CrashReportingTree, which discards
        // every message.
        Timber.plant(if (isDebug) Timber.DebugTree() else CrashReportingTree())

        StarrySky.globalContext = this
        StarrySky.isOpenNotification = true //设置是否使用内置的播放通知栏功能

        // Only the main process initializes the player
        val context: Context = StarrySky.globalContext ?: throw NullPointerException("context is null")
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list or no entry with this pid makes isMainProcess false, so player setup
        // is skipped.
        val isMainProcess = activityManager.runningAppProcesses
            ?.firstOrNull { it.pid == Process.myPid() }
            ?.let { it.processName == context.packageName } ?: false

        if (isMainProcess) {

            StarrySky.globalContext!!
                .registerActivityLifecycleCallbacks(StarrySky.appLifecycleCallback)

            // An existing KtPreferences context is left untouched; only a null one is filled.
            if (KtPreferences.context == null) {
                KtPreferences.context = StarrySky.globalContext
            }

            //音频缓存相关的初始化
            StarrySkyConstant.KEY_CACHE_SWITCH = false

            //给音频播放器设置一些公共参数
            StarrySky.playerControl = PlayerControl(StarrySky.interceptors, null)

            //给通知栏设置图片
            StarrySky.imageLoader = ImageLoader(StarrySky.globalContext)
                .apply { mLoader = DefaultImageLoader() }

            //绑定音频服务
            StarrySky.bindService()

        }

        // Run notifyCheck whenever the sync state changes
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            // The scope is never cancelled, so collecting lasts for the process lifetime; each
            // emission waits for notifyCheck to return before the next one is handled.
            EventBusUtils.getNotifyStateFlow().collect(object : FlowCollector<SyncState> {
                override suspend fun emit(value: SyncState) {
                    this@AbstractFeederApplication.notifyCheck()
                }
            })
        }
        MMKV.initialize(this)

        RuleManager.init(this)
    }

}
