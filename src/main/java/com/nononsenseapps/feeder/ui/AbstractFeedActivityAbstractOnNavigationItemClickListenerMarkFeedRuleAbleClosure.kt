/*
 * A suspending block that, when invoked, passes the captured feed id and boolean flag to the
 * activity's feedDao.markFeedRuleAble.
 */
package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerMarkFeedRuleAbleClosure(
    private val activity: AbstractFeedActivity,
    private val id: Long,
    private val ruleAble: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.feedDao.markFeedRuleAble(id, ruleAble)
    }
}
