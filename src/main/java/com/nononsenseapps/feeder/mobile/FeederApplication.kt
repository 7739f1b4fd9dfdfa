/*
 * Mobile application class: notification checks call notify with the application context; debug is
 * off.
 */
package com.nononsenseapps.feeder.mobile

import com.nononsenseapps.feeder.AbstractFeederApplication
import com.nononsenseapps.feeder.mobile.model.notify

class FeederApplication : AbstractFeederApplication() {

    override suspend fun notifyCheck() {
        notify(applicationContext)
    }

    override val isDebug: Boolean = false

}
