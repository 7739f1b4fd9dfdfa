package com.nononsenseapps.feeder.net

import com.koushikdutta.async.http.server.AsyncHttpServerRequest
import com.koushikdutta.async.http.server.AsyncHttpServerResponse
import com.koushikdutta.async.http.server.HttpServerRequestCallback
import com.nononsenseapps.feeder.ui.common.htmlview.listener.UrlClickListener
import com.nononsenseapps.feeder.ui.reader.sample.AbstractReaderFragment

class HttpServiceLambda9(val `value`: Any) : HttpServerRequestCallback, UrlClickListener {
    override
    fun onRequest(request: AsyncHttpServerRequest, response: AsyncHttpServerResponse) {
        return HttpService.handleRequest9(value as HttpService, request, response)
    }

    override
    fun onUrlClicked(url: String) {
        return AbstractReaderFragment.urlClick9(value as AbstractReaderFragment, url)
    }
}
