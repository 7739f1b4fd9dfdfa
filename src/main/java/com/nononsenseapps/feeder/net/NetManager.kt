/*
 * Fetches URLs over OkHttp. getResponse builds a client for each request with the given timeouts
 * and, when allowed, Basic credentials taken from the URL's user info. curlAndOnResponse throws
 * IOException for a non-success code, passes a successful response to a block, and closes it
 * afterwards. curl and download are built on that. The shared defaultNetManager follows redirects,
 * including those between http and https.
 */
package com.nononsenseapps.feeder.net

import java.io.IOException
import java.net.URL
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class NetManager(val httpClient: OkHttpClient) {

    suspend fun getResponse(url: URL, allowAuthorization: Boolean, timeoutInSeconds: Long = 30): Response {
        val request = Request.Builder().url(url).build()
        val clientToUse = AtomicReference<OkHttpClient?>(null)
        // newBuilder shares the base client's connection pool and dispatcher, and overrides only
        // the timeouts for this request.
        val builder = httpClient.newBuilder()
            .connectTimeout(timeoutInSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutInSeconds, TimeUnit.SECONDS)
        val userInfo = url.userInfo
        if (allowAuthorization && !userInfo.isNullOrBlank()) {
            // User info "bob:p%40ss" decodes to user "bob" and password "p@ss"; with no colon the
            // whole text is the user and the password is empty.
            val user = URLDecoder.decode(userInfo.substringBefore(':'), "UTF-8")
            val pass = URLDecoder.decode(userInfo.substringAfter(':', ""), "UTF-8")
            val credentials = Credentials.basic(user, pass)
            builder.authenticator(NetManagerGetResponseClientToUseClosure(credentials))
                .proxyAuthenticator(NetManagerGetResponseClientToUseClosure2(credentials))
        }
        clientToUse.set(builder.build())
        return withContext(Dispatchers.IO, NetManagerGetResponseClosure2(clientToUse, request))
    }

    suspend fun curlAndOnResponse(url: URL, block: suspend (Response) -> Unit) {
        getResponse(url, allowAuthorization = true).use { response ->
            if (!response.isSuccessful) {
                throw IOException("Unexpected code ${response.code} for $url")
            }
            block(response)
        }
    }

    suspend fun curl(url: URL): String? {
        var result: String? = null
        curlAndOnResponse(url) {
            // The body is read inside the block because curlAndOnResponse closes the response once
            // the block returns.
            result = withContext(Dispatchers.IO) { it.body?.string() }
        }
        return result
    }

    suspend fun download(
        url: URL, destFileDir: String, destFileName: String,
        err: suspend (Exception) -> Unit, success: suspend (String) -> Unit
    ) = curlAndOnResponse(url, NetManagerDownloadClosure3(destFileDir, destFileName, err, success))

    companion object {
        val defaultNetManager: NetManager by lazy {
            NetManager(OkHttpClient.Builder().followRedirects(true).followSslRedirects(true).build())
        }
    }
}
