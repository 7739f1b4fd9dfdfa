package com.nononsenseapps.feeder

import timber.log.Timber

/** Release tree that discards all log output. */
internal class CrashReportingTree : Timber.Tree() {
    /**
     * The body is empty, so messages and throwables are both discarded.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    }
}
