package com.nononsenseapps.feeder.util

import android.content.Context
import com.nononsenseapps.feeder.parser.FeedParser
import com.nononsenseapps.feeder.parser.cachingHttpClient
import com.nononsenseapps.jsonfeed.JsonFeedParser
import java.io.File

private var feedParser: FeedParser? = null

// One parser (and HTTP cache) for the whole app
@Synchronized
fun getFeedParser(context: Context): FeedParser =
    feedParser ?: FeedParser(JsonFeedParser(cachingHttpClient(File(context.cacheDir, "feeds")))).also { feedParser = it }
