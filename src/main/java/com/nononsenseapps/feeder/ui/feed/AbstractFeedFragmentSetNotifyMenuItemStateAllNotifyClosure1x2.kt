package com.nononsenseapps.feeder.ui.feed

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

// Folds the notify flags of a tag's feeds: notify only if every feed notifies
internal class AbstractFeedFragmentSetNotifyMenuItemStateAllNotifyClosure1x2(
    private val accumulator: AtomicReference<Boolean?>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        accumulator.set(accumulator.get() == true && value)
    }
}
