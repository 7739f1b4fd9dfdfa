package com.nononsenseapps.feeder.processor

import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.room.AppDatabase

import java.io.IOException

interface Interceptor {

    /**
     * Processes the item of the [Chain], optionally calling [Chain.proceed] to
     * pass it on to the next interceptor.
     */
    @Throws(IOException::class)
    fun intercept(chain: Chain): FeedItem

    companion object {
        /**
         * Lets a lambda act as an interceptor, e.g. Interceptor { chain ->
         * chain.proceed(chain.feed, chain.feedItem) } passes items on unchanged.
         */
        inline operator fun invoke(crossinline block: (Chain) -> FeedItem): Interceptor =
            object : Interceptor {
                override fun intercept(chain: Chain) = block(chain)
            }
    }

    /**
     * A chain of interceptors.
     *
     * A [Chain] is a view into the remaining interceptors. To pass the item on,
     * call [Chain.proceed].
     */
    interface Chain {
        /**
         * The feed the item belongs to.
         */
        val feed: Feed
        /**
         * The item as handed to this link, possibly already changed by earlier interceptors.
         */
        val feedItem: FeedItem
        /**
         * One instance is shared by every link of a dispatch, so flags set here last the whole
         * chain.
         */
        val processContext: ProcessContext
        val appDatabase: AppDatabase
        val ruleManager: RuleManager

        /**
         * Proceeds to the next interceptor in the chain.
         *
         * @throws IOException if the item could not be processed.
         */
        @Throws(IOException::class)
        fun proceed(feed: Feed, feedItem: FeedItem): FeedItem

    }
}
