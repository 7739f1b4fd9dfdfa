/*
 * Creates an AsyncHttpServer whose error callback logs the exception when one is passed and
 * otherwise logs completion.
 */
package com.nononsenseapps.feeder.net

import com.koushikdutta.async.callback.CompletedCallback
import com.koushikdutta.async.http.server.AsyncHttpServer
import timber.log.Timber

/**
 * Each call builds a new server instance.
 */
internal object HttpServiceServerClosure2 : () -> AsyncHttpServer {
    override fun invoke(): AsyncHttpServer {
        return AsyncHttpServer().apply {
            errorCallback = CompletedCallback { ex ->
                if (ex != null) Timber.e(ex, "rss server error")
                else Timber.d("rss server completed")
            }
        }
    }
}
