package com.nononsenseapps.feeder.util

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address

// Address of this device on the active network, for showing where the local RSS server can be reached
fun Context.getIp(): String {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return cm.getLinkProperties(cm.activeNetwork)?.linkAddresses?.map { it.address }
        ?.firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress ?: "127.0.0.1"
}
