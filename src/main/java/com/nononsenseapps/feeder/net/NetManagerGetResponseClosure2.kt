/*
 * Runs the request synchronously on whichever OkHttpClient the shared reference holds when
 * invoked, blocking the current thread. An unset reference throws NullPointerException, and
 * callers must close the returned Response.
 */
package com.nononsenseapps.feeder.net

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal class NetManagerGetResponseClosure2(
        private val clientToUse: AtomicReference<OkHttpClient?>,
        private val request: Request,
) : suspend (CoroutineScope) -> Response {
    override suspend operator fun invoke(scope: CoroutineScope): Response = clientToUse.get()!!.newCall(request).execute()

}
