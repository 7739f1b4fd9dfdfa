package com.nononsenseapps.feeder.net

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.koushikdutta.async.http.server.AsyncHttpServerRequest
import com.koushikdutta.async.http.server.AsyncHttpServerResponse
import com.koushikdutta.async.http.server.HttpServerRequestCallback
import com.nononsenseapps.feeder.ui.reader.sample.AbstractReaderFragment

class HttpServiceLambda8(val `value`: Any) : HttpServerRequestCallback, Toolbar.OnMenuItemClickListener {
    override
    fun onMenuItemClick(item: MenuItem): Boolean {
        return AbstractReaderFragment.menuItemClick8(value as AbstractReaderFragment, item)
    }

    override
    fun onRequest(request: AsyncHttpServerRequest, response: AsyncHttpServerResponse) {
        return HttpService.handleRequest8(value as HttpService, request, response)
    }
}
