package com.nononsenseapps.feeder.net

import com.koushikdutta.async.http.server.AsyncHttpServerRequest
import com.koushikdutta.async.http.server.AsyncHttpServerResponse
import com.koushikdutta.async.http.server.HttpServerRequestCallback

object HttpServiceLambda7 : HttpServerRequestCallback {
    override
    fun onRequest(request: AsyncHttpServerRequest, response: AsyncHttpServerResponse) {
        return HttpService.handleStaticRequest7(request, response)
    }
}
