package com.nononsenseapps.feeder.util

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Room refuses the main thread that receivers run on: the block runs on IO while the broadcast stays pending
fun BroadcastReceiver.goAsyncOnIo(block: () -> Unit) {
    val result = goAsync()
    CoroutineScope(Dispatchers.IO).launch {
        block()
        result.finish()
    }
}
