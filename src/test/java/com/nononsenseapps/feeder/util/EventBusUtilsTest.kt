/*
 * Robolectric tests of the app's event bus helpers, all using one lifecycle owner held in RESUMED
 * so that listeners registered on it are active at once. Each test idles the main looper after
 * registering and after firing, so that anything posted to the main thread has run before the
 * asserts.
 */
package com.nononsenseapps.feeder.util

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SavedStateHandle
import com.gitee.lorbebex.eventbus.SweetFlowBus
import com.gitee.lorbebex.store.StateSavedVar
import com.gitee.lorbebex.store.statehandle.StateHandleStoreServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventBusUtilsTest {
    private val owner = object : LifecycleOwner {
        // The state is set straight to RESUMED, and nothing moves it later, so the owner is never
        // destroyed during a test.
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun syncStateReachesListenerOfItsKeyOnly() {
        val synced = mutableListOf<SyncState>()
        val notified = mutableListOf<SyncState>()
        EventBusUtils.addSyncStateChangeListener(owner) { synced += it }
        EventBusUtils.addNotifyStateChangeListener(owner) { notified += it }
        shadowOf(Looper.getMainLooper()).idle()

        val state = SyncState(1, "tag", "done")
        // A sync state event reaches only the sync listener; the notify listener, registered the
        // same way, stays empty.
        EventBusUtils.fireSyncStateChange(state)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(state), synced)
        assertEquals(emptyList<SyncState>(), notified)
    }

    @Test
    fun stateCreatedBeforeItsObserverStillReachesIt() {
        val handle = SavedStateHandle(mapOf("state_night" to true))
        // The saved handle already holds true under state_night, so the var built with flowAble
        // publishes that value before anyone observes, and the observer registered afterwards
        // still receives it once.
        StateSavedVar<Boolean>(StateHandleStoreServer(handle), "state_night", false, flowAble = true)
        val seen = mutableListOf<Boolean>()
        SweetFlowBus.observe<Boolean>(owner, "state_night") { seen += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), seen)
    }
}
