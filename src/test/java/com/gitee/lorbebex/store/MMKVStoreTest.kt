/*
 * Checks that values written through MMKVStoreServer read back unchanged: a nullable delegated
 * property, a Parcelable Point and a byte array.
 */
package com.gitee.lorbebex.store

import android.graphics.Point
import com.gitee.lorbebex.store.mmkv.MMKVStoreServer
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MMKVStoreTest {
    @Test
    fun readsBackNullableVarsParcelablesAndBytes() {
        // MMKV must be initialised with a context before defaultMMKV can be opened.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val store = MMKVStoreServer(MMKV.defaultMMKV())
        // With nothing stored yet, the delegate yields its default of 0.
        var count: Long? by StateSavedNullAbleVar(store, "count", 0L)
        assertEquals(0L, count)
        count = 5L
        // A second delegate on the same key reads the 5 written by the first one, so assignment
        // goes straight to the store.
        val again: Long? by StateSavedNullAbleVar(store, "count", 0L)
        assertEquals(5L, again)

        store.putPreference("point", Point(1, 2))
        assertEquals(Point(1, 2), store.getPreference("point", Point()))
        store.putPreference("bytes", byteArrayOf(1, 2))
        assertArrayEquals(byteArrayOf(1, 2), store.getPreference("bytes", ByteArray(0)))
    }
}
