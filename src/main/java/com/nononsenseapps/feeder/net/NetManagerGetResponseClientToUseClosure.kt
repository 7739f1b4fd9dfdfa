/*
 * Answers an OkHttp server challenge by retrying the request once, with the given credentials set
 * as its Authorization header.
 */
package com.nononsenseapps.feeder.net

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class NetManagerGetResponseClientToUseClosure(val credentials: String) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // Give up, we've already failed to authenticate.
        if (response.request.header("Authorization") != null) {
            return null
        }
        // The credentials string is sent verbatim as the header value.
        return response.request.newBuilder()
            .header("Authorization", credentials)
            .build()
    }
}
